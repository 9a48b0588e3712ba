package model;

/** One product line: of the cart (the cart's products_list), or of a fast-sale order for one supplier (dragon_ios_fastnom). */
public class ProductItem {
    public String prodId, prodName, cntInPak, discount, price, allPrice, sizes, myCnt, svoy, categoriesId, prPrice;
    public String name, count, size, status;
    public String favorite, sales, skidka, packCnt, materVerh, materVnutr, prodNote, packetPrice, sizesOpt, imageRows, best, manikenSize;
}
