// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): searches the
// messages of the current user's channels for the query.
package io.getstream.chat.android.ui.viewmodel.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Filters;
import io.getstream.chat.android.models.Message;
import io.getstream.result.Result;

public class SearchViewModel extends ViewModel {
    private final MutableLiveData<List<Message>> results = new MutableLiveData<>();
    private String query = "";

    public LiveData<List<Message>> getResults() {
        return results;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
        if (query.isEmpty()) {
            results.setValue(new ArrayList<>());
            return;
        }
        ChatClient client = ChatClient.instance();
        // Runs one request, with no further pages and no loading flag; the SDK's view model also
        // offers loadMore and reports loading in its state.
        client.searchMessages(Filters.in("members", Collections.singletonList(client.getCurrentUser().getId())),
                Filters.autocomplete("text", query)).enqueue(result -> {
            if (result instanceof Result.Success) results.setValue(((Result.Success<List<Message>>) result).getValue());
        });
    }
}
