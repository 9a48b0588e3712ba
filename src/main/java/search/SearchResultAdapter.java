package search;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The rows of a search dialog's list: the history, then the server's suggestions. */
public class SearchResultAdapter extends ArrayAdapter<String> {

    public SearchResultAdapter(Context context, ArrayList<String> items) {
        // The copy keeps clear() and addAll() from ever changing the caller's list.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(items));
    }

    /**
     * This replaces every row. The adapter's own list is a copy, so passing the caller's list
     * again is fine.
     */
    public void setItems(ArrayList<String> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
