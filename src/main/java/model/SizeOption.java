package model;

// A size in a group of the size list (SizesListActivity), checked or not.
public final class SizeOption {
    public String name;
    /**
     * true while the size is checked; false by default.
     */
    public boolean selected;
}
