package app.callbacks;

import java.util.Date;

public final class TextHelpers implements w3.l_2.a_2 {

    public TextHelpers(EventListener.EventInfo eventInfo, int value) {}

    public static int combineDateHash(Date date, int offset, int multiplier) {
        return (date.hashCode() + offset) * multiplier;
    }

    public static String concat(String suffix, String infix) {
        return suffix + infix;
    }

    public static String appendAll(StringBuilder builder, String s1, String s2, String s3, String s4) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
        return builder.toString();
    }

    public static StringBuilder appendPair(String suffix, String infix) {
        StringBuilder builder = new StringBuilder();
        builder.append(suffix);
        builder.append(infix);
        return builder;
    }

    public static sr.j_2 createRequest(Class clazz, String s1, String s2, int id) {
        return lr.e0_2.c(new lr.p_2(clazz, s1, s2, id));
    }

    // Throws a NullPointerException built from the given name when the value is zero.
    public static void checkNotZero(int value, String name) {
        if (value == 0) {
            NullPointerException e = new NullPointerException(lr.j_2.i(name));
            lr.j_2.j(lr.j_2.class.getName(), e);
            throw e;
        }
    }

    @Override
    public void invoke(Object result) {
        ((EventListener)result).getClass();
    }

}
