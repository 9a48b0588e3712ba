package app.model;

/** Размер товара: имя и количество в раскладке по размерам (SizeAdapter), id и остаток с сервера. */
public class SizeItem {
    public String size;
    public String quantity;
    public String sizeId;
    public String remaining;
}
