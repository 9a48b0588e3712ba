package model;

/** One line of the cart, as the cart's answer (products_list) gives it. */
public class ProductItem {
    public String prodId, prodName, cntInPak, discount, price, allPrice, sizes, myCnt, svoy, categoriesId, prPrice;
    public String favorite, sales, skidka, packCnt, materVerh, materVnutr, prodNote, packetPrice, sizesOpt, imageRows, best, manikenSize;
}
