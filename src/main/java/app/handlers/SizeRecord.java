package app.handlers;

public final class SizeRecord {

    public String first;

    public String second;

    public String third;

    public String fourth;
}
