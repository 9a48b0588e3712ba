package session;

// The bank picked in ScetaActivity's list: the bank a top-up goes to and a transfer comes from.
public final class BankSelection {
    public static String selectedBankId = "";
    public static String name = "";
}
