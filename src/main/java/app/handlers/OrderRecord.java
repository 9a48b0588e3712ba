/*
 * Plain mutable holder of four strings; every field starts null.
 */
package app.handlers;

public final class OrderRecord {

    public String first;

    public String second;

    public String third;

    public String fourth;
}
