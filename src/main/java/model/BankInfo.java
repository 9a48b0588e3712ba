package model;

// A bank of the admin's bank list (ScetaActivity, BankAdapter): id, name and balance.
public class BankInfo {
    public String bankId;
    public String name;
    public String account;
}
