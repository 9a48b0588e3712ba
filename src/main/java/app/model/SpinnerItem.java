package app.model;

/** A row of the address screen's country, region and city lists: the server's spinid and title. */
public class SpinnerItem {
    public String id;
    public String title;
}
