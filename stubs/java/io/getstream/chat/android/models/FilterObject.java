// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a query filter, here tested
// against the fields of a channel or a message kept in memory.
package io.getstream.chat.android.models;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class FilterObject {
    final String operator;
    final String field;
    final Object value;
    final FilterObject[] filters;

    FilterObject(String operator, String field, Object value, FilterObject... filters) {
        this.operator = operator;
        this.field = field;
        this.value = value;
        this.filters = filters;
    }

    public boolean matches(Map<String, Object> fields) {
        switch (operator) {
            case "and":
                for (FilterObject filter : filters) {
                    if (!filter.matches(fields)) return false;
                }
                return true;
            case "autocomplete":
                Object text = fields.get(field);
                return text != null && text.toString().toLowerCase(Locale.ROOT)
                        .contains(String.valueOf(value).toLowerCase(Locale.ROOT));
            case "in":
                for (Object wanted : (Collection<?>) value) {
                    if (has(fields.get(field), wanted)) return true;
                }
                return false;
            default:
                return has(fields.get(field), value);
        }
    }

    private static boolean has(Object actual, Object wanted) {
        if (actual instanceof Collection) return ((Collection<?>) actual).contains(wanted);
        return actual != null && actual.equals(wanted);
    }
}
