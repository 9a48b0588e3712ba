/*
 * Plain mutable holder of five strings; every field starts null.
 */
package app.handlers;

public final class FiveFieldRecord {

    public String first;

    public String second;

    public String third;

    public String fourth;

    public String fifth;
}
