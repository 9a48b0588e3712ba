package app.model;

/** A branch in the branch list: its name, flag, "1" when it is the chosen one, and its filial_id. */
public class FilialItem {
    public String title;
    public int icon;
    public String selected;
    public String id;

    public FilialItem(String title, int icon, String selected, String id) {
        this.title = title;
        this.icon = icon;
        this.selected = selected;
        this.id = id;
    }
}
