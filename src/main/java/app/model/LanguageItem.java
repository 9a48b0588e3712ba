package app.model;

/** A row of the settings, language and admin menus: title, icon, the text or check mark beside it, and the row's id. */
public class LanguageItem {
    public String title;
    public int icon;
    /** shown beside the title (settings rows) */
    public String language;
    /** "1" when the row is the chosen one (language list) */
    public String selected;
    public String id;

    /**
     * sub fills both language and selected. Each menu reads whichever of the two it uses.
     */
    public LanguageItem(String title, int icon, String sub, String id) {
        this.title = title;
        this.icon = icon;
        this.language = sub;
        this.selected = sub;
        this.id = id;
    }
}
