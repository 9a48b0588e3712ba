package search;

import android.widget.ListView;

/** Prepares a search dialog's list. */
public final class ListViewUtil {

    private ListViewUtil() {
    }

    public static void setup(ListView listView) {
        listView.setTextFilterEnabled(true);
    }
}
