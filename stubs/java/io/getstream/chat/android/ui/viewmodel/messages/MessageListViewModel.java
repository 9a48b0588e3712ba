// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): a channel's
// messages, reloaded when the chat's data changes; the channel is marked read once they are shown.
package io.getstream.chat.android.ui.viewmodel.messages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.result.Result;

public class MessageListViewModel extends ViewModel {
    private final ChatClient client = ChatClient.instance();
    private final String cid;
    private final MutableLiveData<List<Message>> messages = new MutableLiveData<>();
    private final Runnable reload = this::load;

    public MessageListViewModel(String cid) {
        this.cid = cid;
        client.subscribe(reload);
        load();
    }

    public String getCid() {
        return cid;
    }

    public LiveData<List<Message>> getMessages() {
        return messages;
    }

    /**
     * No paging here; the SDK view model also loads older messages on request.
     */
    private void load() {
        client.channel(cid).watch().enqueue(result -> {
            if (result instanceof Result.Success) {
                Channel channel = ((Result.Success<Channel>) result).getValue();
                messages.setValue(channel.getMessages());
                if (channel.getUnreadCount() > 0) client.channel(cid).markRead().enqueue();
            }
        });
    }

    @Override
    protected void onCleared() {
        client.unsubscribe(reload);
    }
}
