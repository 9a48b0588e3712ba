package app.ui;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction<Object> {
    @Override
    public final Object apply(int value) {
        return new String[value];
    }
}
