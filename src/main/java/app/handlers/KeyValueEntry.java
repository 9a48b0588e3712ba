/*
 * Holds a name, a value and a count; the two-argument constructor sets count to "0", and the empty
 * one leaves every field null.
 */
package app.handlers;

public final class KeyValueEntry {
    public String name;
    public String count;
    public String value;

    public KeyValueEntry(String name, String value) {
        this.name = name;
        this.count = "0";
        this.value = value;
    }

    public KeyValueEntry() {}
}
