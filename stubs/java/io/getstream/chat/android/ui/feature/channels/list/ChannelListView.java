// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the channel list,
// a plain ListView of each channel's name, unread count and last message.
package io.getstream.chat.android.ui.feature.channels.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.ChatUI;
import io.getstream.chat.android.ui.helper.MessagePreviewFormatter;

public class ChannelListView extends ListView {
    private final List<Channel> channels = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private ChannelClickListener channelClickListener;

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> {
            if (channelClickListener != null) channelClickListener.onClick(channels.get(position));
        });
    }

    public void setChannelItemClickListener(ChannelClickListener listener) {
        channelClickListener = listener;
    }

    public void setChannels(List<Channel> list) {
        channels.clear();
        channels.addAll(list);
        adapter.clear();
        MessagePreviewFormatter formatter = ChatUI.getMessagePreviewFormatter();
        for (Channel channel : list) {
            String line = channel.getName();
            if (channel.getUnreadCount() > 0) line += " (" + channel.getUnreadCount() + ")";
            if (!channel.getMessages().isEmpty()) {
                Message last = channel.getMessages().get(channel.getMessages().size() - 1);
                line += "\n" + (formatter != null
                        ? formatter.formatMessagePreview(channel, last, ChatClient.instance().getCurrentUser())
                        : last.getText());
            }
            adapter.add(line);
        }
    }

    public interface ChannelClickListener {
        void onClick(Channel channel);
    }
}
