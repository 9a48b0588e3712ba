package model;

/** A row of the category list: dragon_show_category's c_name, c_id and a product of it (prodid) for the picture. */
public class CategoryItem {
    public String name;
    public String id;
    public String prodId;
}
