/*
 * Plain holder for one product as the server sends it, with every value kept as a String.
 * favoriteTag starts as "" and every other field starts as null until it is filled.
 */
package app.model;

/** Товар в гриде: каталог (ProductsActivity) и подборки главной (MainFragment). */
public class Product {
    public String prodId;
    public String price;
    public String discount;
    public String name;
    public String label;
    public String favoriteTag = "";
    public String sales;
    public String skidka;
    public String cntInPacket;
    public String materVerh;
    public String materVnutr;
    public String prodNote;
    public String packetPrice;
    public String sizesOpt;
    public String imageRows;
    public String sizeOptions;
    public String best;
    public String categoriesId;
    public String manikenSize;
    public String bigSize;
}
