// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the channels that
// match the filter, reloaded when the chat's data changes.
package io.getstream.chat.android.ui.viewmodel.channels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.FilterObject;
import io.getstream.result.Result;

public class ChannelListViewModel extends ViewModel {
    private final ChatClient client = ChatClient.instance();
    private final MutableLiveData<List<Channel>> channels = new MutableLiveData<>();
    private final Runnable reload = this::load;
    private FilterObject filter;

    public ChannelListViewModel(FilterObject filter) {
        this.filter = filter;
        client.subscribe(reload);
        load();
    }

    public LiveData<List<Channel>> getChannels() {
        return channels;
    }

    public void setFilters(FilterObject filter) {
        this.filter = filter;
        load();
    }

    private void load() {
        // Queries every matching channel in one request and drops failures without a trace; the
        // SDK's view model loads pages with a limit and reports errors through its errorEvents.
        client.queryChannels(filter).enqueue(result -> {
            if (result instanceof Result.Success) channels.setValue(((Result.Success<List<Channel>>) result).getValue());
        });
    }

    @Override
    protected void onCleared() {
        client.unsubscribe(reload);
    }
}
