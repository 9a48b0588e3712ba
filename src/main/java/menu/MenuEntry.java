package menu;

/** An entry of MainActivity's menu list: its title, icon and id. */
public class MenuEntry {
    public String title;
    public int icon;
    public String id;

    public MenuEntry(String title, int icon, String id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }
}
