// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): builds query filters.
package io.getstream.chat.android.models;

import java.util.List;

public final class Filters {

    private Filters() {
    }

    public static FilterObject eq(String field, Object value) {
        return new FilterObject("eq", field, value);
    }

    public static FilterObject in(String field, List<?> values) {
        return new FilterObject("in", field, values);
    }

    public static FilterObject autocomplete(String field, String value) {
        return new FilterObject("autocomplete", field, value);
    }

    public static FilterObject and(FilterObject... filters) {
        return new FilterObject("and", null, null, filters);
    }
}
