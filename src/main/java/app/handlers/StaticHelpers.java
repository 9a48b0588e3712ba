/*
 * Static string-building helper.
 */
package app.handlers;


import java.util.List;

public final class StaticHelpers {

    /**
     * Appends value in decimal to the given builder, which is changed in place, and returns its
     * whole contents. E.g. a builder holding "a" with 12 gives "a12".
     */
    public static String appendInt(int value, StringBuilder builder) {
        builder.append(Integer.toString(value));
        return builder.toString();
    }

}
