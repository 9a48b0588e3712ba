package model;

/** One line of a placed or pending order. */
public class OrderProduct {
    public String prodId, name, countInPack, price, discount, allPrice, sizes, myCount, svoy, orderPrice;
    public String favorite, sales, skidka, materVerh, materVnutr, prodNote, imageRows, best, categoriesId, manikenSize, packetPrice;
}
