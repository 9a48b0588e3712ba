/*
 * Opens one chat channel from its cid extra. It shows the channel's messages and a composer, each
 * bound to a view model that the same factory built for that cid. The channel is watched at start;
 * on success, its unread count is saved and MainActivity is told by broadcast to reset that room's
 * count. A message's reply action puts that message into the composer as the message being replied
 * to.
 */
package org.belneno.HomeFragments.frmNotifications;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.ui.common.state.messages.Reply;
import io.getstream.chat.android.ui.feature.messages.composer.MessageComposerView;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.viewmodel.messages.MessageComposerViewModel;
import io.getstream.chat.android.ui.viewmodel.messages.MessageComposerViewModelBinding;
import io.getstream.chat.android.ui.viewmodel.messages.MessageListViewModel;
import io.getstream.chat.android.ui.viewmodel.messages.MessageListViewModelBinding;
import io.getstream.chat.android.ui.viewmodel.messages.MessageListViewModelFactory;
import io.getstream.result.Result;

import org.belneno.R;

import prefs.PrefsProvider;

/** One chat channel (extra "key:cid"): its messages and the composer; a long press on a message replies to it. */
public class ChannelActivity extends AppCompatActivity {

    /**
     * The key under which callers put the full channel id.
     */
    public static final String CID_KEY = "key:cid";

    public MessageListView messageListView;
    public MessageComposerView messageComposerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        String cid = getIntent().getStringExtra(CID_KEY);
        // Without a cid there is no channel to open, so start-up fails at once instead of showing
        // an empty screen.
        if (cid == null) {
            throw new IllegalStateException("Specifying a channel id is required when starting ChannelActivity");
        }

        // Opening the room reads it: MainActivity takes its unread messages off the badge
        ChatClient.instance().channel(cid).watch().enqueue(result -> {
            // A failed watch is ignored: no count is stored and no broadcast is sent.
            if (result instanceof Result.Success) {
                Channel channel = ((Result.Success<Channel>) result).getValue();
                // The count is saved under "chat_cnt_" plus the channel id; for a channel "sales"
                // the key is "chat_cnt_sales".
                PrefsProvider.get(this).edit().putInt("chat_cnt_" + channel.getId(), channel.getUnreadCount()).apply();
                // This action string is what MainActivity's receiver listens for; "resetChatRoom"
                // together with the room id picks the badge to reset.
                Intent intent = new Intent("belneno.MainActivity");
                intent.putExtra("action", "resetChatRoom");
                intent.putExtra("chat_room_id", channel.getId());
                getApplicationContext().sendBroadcast(intent);
            }
        });

        MessageListViewModelFactory factory = new MessageListViewModelFactory.Builder(this).cid(cid).build();
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        MessageListViewModel messageListViewModel = provider.get(MessageListViewModel.class);
        // Both view models come from the same provider and factory, so they use the same cid and
        // are kept across configuration changes.
        MessageComposerViewModel messageComposerViewModel = provider.get(MessageComposerViewModel.class);

        messageListView = findViewById(R.id.messageListView);
        messageComposerView = findViewById(R.id.messageComposerView);
        // The activity is passed as lifecycle owner, so the bindings stop when it is destroyed.
        MessageListViewModelBinding.bind(messageListViewModel, messageListView, this);
        MessageComposerViewModelBinding.bind(messageComposerViewModel, messageComposerView, this);

        // The list's reply action sends a Reply to the composer, which then shows the chosen
        // message as the one being answered.
        messageListView.setMessageReplyHandler((channelId, message) ->
                messageComposerViewModel.performMessageAction(new Reply(message)));
    }
}
