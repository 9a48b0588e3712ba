package app.model;

/** A row of the brand list: dragon_show_brands' b_name, b_id and a product of it (prodid) for the picture. */
public class Brand {
    private String name;
    private String id;
    private String prodId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }
}
