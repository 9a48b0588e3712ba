/*
 * Plain holder for one product row, with every field kept as a string.
 */
package app.handlers;

public final class ProductRecord {
    public String prodId;
    public String count;
    public String name;
    public String discount;
    public String price;
    public String size;
}
