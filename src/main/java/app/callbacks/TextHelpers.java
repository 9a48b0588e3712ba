/*
 * Static helpers concatenate strings into new or caller-supplied builders and mix a Date's hash
 * with two ints.
 */
package app.callbacks;

import java.util.Date;

public final class TextHelpers {


    public static int combineDateHash(Date date, int offset, int multiplier) {
        // With hashCode 10, offset 2 and multiplier 3, the result is (10 + 2) * 3 = 36. int
        // overflow wraps silently.
        return (date.hashCode() + offset) * multiplier;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * The caller's builder is mutated, and the returned string includes any text it already held.
     */
    public static String appendAll(StringBuilder builder, String s1, String s2, String s3, String s4) {
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
        return builder.toString();
    }

    public static StringBuilder appendPair(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }




}
