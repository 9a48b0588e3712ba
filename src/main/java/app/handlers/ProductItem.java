package app.handlers;

// A product line of a fast-sale order for one supplier (FastDetailActivity): dragon_ios_fastnom's products_list.
public final class ProductItem {
    public String prodId;
    public String name;
    public String count;
    public String discount;
    public String price;
    public String size;
    public String status;
}
