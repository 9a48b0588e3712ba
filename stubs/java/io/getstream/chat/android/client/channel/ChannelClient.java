// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-client): one channel's requests.
package io.getstream.chat.android.client.channel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.result.call.Call;
import io.getstream.result.call.CoroutineCall;
import kotlin.Unit;

public class ChannelClient {
    private final ChatClient client;
    private final String cid;

    public ChannelClient(ChatClient client, String cid) {
        this.client = client;
        this.cid = cid;
    }

    public Call<Channel> watch() {
        // This fails when the channel does not exist, whereas the SDK's watch creates it.
        return new CoroutineCall<>(() -> client.watchChannel(cid));
    }

    public Call<Message> sendMessage(Message message) {
        return new CoroutineCall<>(() -> client.sendMessage(cid, message));
    }

    public Call<Unit> markRead() {
        return new CoroutineCall<>(() -> client.markRead(cid));
    }
}
