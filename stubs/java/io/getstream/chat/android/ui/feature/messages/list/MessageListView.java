// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): a channel's
// messages, a plain ListView; a long press on a message asks to reply to it.
package io.getstream.chat.android.ui.feature.messages.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.ChatUI;
import io.getstream.chat.android.ui.common.helper.DateFormatter;

/**
 * A long press here hands the message straight to the reply handler; in the SDK a long press opens
 * the message options menu, and replying starts from its Reply action.
 */
public class MessageListView extends ListView {
    private final List<Message> messages = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private String cid;
    private MessageReplyHandler messageReplyHandler;

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        setAdapter(adapter);
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (messageReplyHandler == null) return false;
            messageReplyHandler.onMessageReply(cid, messages.get(position));
            return true;
        });
    }

    public void setMessageReplyHandler(MessageReplyHandler handler) {
        messageReplyHandler = handler;
    }

    public void displayMessages(String cid, List<Message> list) {
        this.cid = cid;
        messages.clear();
        messages.addAll(list);
        adapter.clear();
        DateFormatter formatter = ChatUI.getDateFormatter();
        for (Message message : list) {
            String time = formatter != null && message.getCreatedAt() != null ? formatter.formatTime(message.getCreatedAt()) + " " : "";
            String name = message.getUser() != null ? message.getUser().getName() + ": " : "";
            adapter.add(time + name + message.getText());
        }
    }

    public interface MessageReplyHandler {
        void onMessageReply(String cid, Message repliedMessage);
    }
}
