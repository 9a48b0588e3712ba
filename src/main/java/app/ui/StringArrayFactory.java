/*
 * Returns a new String array of the given length; a negative length throws
 * NegativeArraySizeException.
 */
package app.ui;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction<String[]> {
    @Override
    public final String[] apply(int value) {
        return new String[value];
    }
}
