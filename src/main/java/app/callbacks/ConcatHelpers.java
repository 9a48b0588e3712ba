/*
 * Static helpers build text from strings, an int or a Date, and the class also serves as a
 * w3.l_2.a_2 callback whose invoke only checks its argument's type.
 */
package app.callbacks;

import java.util.Date;

public final class ConcatHelpers implements w3.l_2.a_2 {

    /**
     * All three arguments are ignored and no state is kept, so every instance behaves the same.
     */
    public ConcatHelpers(int count, long value, EventListener.EventInfo eventInfo) {}

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static StringBuilder joinFive(String a, String b, String c, String d, String e) {
        StringBuilder b1 = new StringBuilder();
        b1.append(a);
        b1.append(b);
        b1.append(c);
        b1.append(d);
        b1.append(e);
        return b1;
    }

    /**
     * The Date goes through StringBuilder.append(Object), so it appears as its toString() form, or
     * as "null" when it is null.
     */
    public static StringBuilder joinWithDate(String a, String s2, String s3, Date date, String s4) {
        StringBuilder b = new StringBuilder();
        b.append(a);
        b.append(s2);
        b.append(s3);
        b.append(date);
        b.append(s4);
        return b;
    }

    /**
     * The cast throws ClassCastException for anything that is not an EventListener, and getClass()
     * throws NullPointerException on null.
     */
    @Override
    public void invoke(Object result) {
        ((EventListener)result).getClass();
    }

}
