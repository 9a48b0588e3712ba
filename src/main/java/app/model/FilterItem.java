package app.model;

/** Строка фильтра в шторке каталога: группа (категории, бренды, размеры) или её пункт. */
public class FilterItem {
    public String name;
    public String id;
    public String svoy;
    public boolean selected;

    public FilterItem(String name, String id, String svoy) {
        this.name = name;
        this.id = id;
        this.svoy = svoy;
    }
}
