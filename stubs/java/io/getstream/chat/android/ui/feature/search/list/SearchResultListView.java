// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the messages a
// search found, a plain ListView of their texts.
package io.getstream.chat.android.ui.feature.search.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.getstream.chat.android.models.Message;

public class SearchResultListView extends ListView {
    private final List<Message> messages = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private SearchResultSelectedListener searchResultSelectedListener;

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (searchResultSelectedListener != null) searchResultSelectedListener.onSearchResultSelected(messages.get(position));
        });
    }

    public void setSearchResultSelectedListener(SearchResultSelectedListener listener) {
        searchResultSelectedListener = listener;
    }

    /**
     * The query argument is ignored here; the SDK's view uses it, for example in the text it shows
     * when a search finds nothing.
     */
    public void showMessages(String query, List<Message> list) {
        messages.clear();
        messages.addAll(list);
        adapter.clear();
        for (Message message : list) adapter.add(message.getText());
    }

    public interface SearchResultSelectedListener {
        void onSearchResultSelected(Message message);
    }
}
