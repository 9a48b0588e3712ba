package app.handlers;

import io.getstream.chat.android.client.api2.model.dto.utils.internal.ExactDate;

import java.util.List;

public final class StaticHelpers implements h4.o_2 {

    public static int combineHash(ExactDate date, int seed, int factor) {
        int hash = date.hashCode();
        return (hash + seed) * factor;
    }

    public static String appendInt(int value, StringBuilder builder) {
        builder.append(Integer.toString(value));
        return builder.toString();
    }

    @Override
    public List a(String name, boolean firstFlag, boolean secondFlag) {
        return h4.q.e(name, firstFlag, secondFlag);
    }
}
