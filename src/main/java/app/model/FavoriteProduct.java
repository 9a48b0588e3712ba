/*
 * Holds one favourites product as public String fields, set one by one through setters. Only
 * prodId has a getter; the other fields are read directly.
 */
package app.model;

/** Товар из избранного (dragon_show_favorites). */
public class FavoriteProduct {
    /**
     * All fields start null until their setter runs, and none is parsed or checked here, so
     * numbers such as prices stay as the strings they were given.
     */
    public String prodId;
    public String name;
    public String cntInPacket;
    public String discount;
    public String price;
    public String packetPrice;
    public String sizes;
    public String favorite;
    public String sales;
    public String skidka;
    public String materVerh;
    public String materVnutr;
    public String prodNote;
    public String imageRows;
    public String best;
    public String categoriesId;
    public String manikenSize;

    /**
     * The only read accessor; code that needs another field reads it directly.
     */
    public String getProdId() { return prodId; }
    public void setProdId(String prodId) { this.prodId = prodId; }
    public void setName(String name) { this.name = name; }
    public void setCntInPacket(String cntInPacket) { this.cntInPacket = cntInPacket; }
    public void setDiscount(String discount) { this.discount = discount; }
    public void setPrice(String price) { this.price = price; }
    public void setPacketPrice(String packetPrice) { this.packetPrice = packetPrice; }
    public void setSizes(String sizes) { this.sizes = sizes; }
    public void setFavorite(String favorite) { this.favorite = favorite; }
    public void setSales(String sales) { this.sales = sales; }
    public void setSkidka(String skidka) { this.skidka = skidka; }
    public void setMaterVerh(String materVerh) { this.materVerh = materVerh; }
    public void setMaterVnutr(String materVnutr) { this.materVnutr = materVnutr; }
    public void setProdNote(String prodNote) { this.prodNote = prodNote; }
    public void setImageRows(String imageRows) { this.imageRows = imageRows; }
    public void setBest(String best) { this.best = best; }
    public void setCategoriesId(String categoriesId) { this.categoriesId = categoriesId; }
    public void setManikenSize(String manikenSize) { this.manikenSize = manikenSize; }
}
