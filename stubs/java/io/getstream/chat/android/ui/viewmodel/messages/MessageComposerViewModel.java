// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): builds and sends
// the composer's messages; a Reply action makes the next message a reply.
package io.getstream.chat.android.ui.viewmodel.messages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.common.state.messages.Reply;

public class MessageComposerViewModel extends ViewModel {
    private final String cid;
    private final MutableLiveData<Message> replyMessage = new MutableLiveData<>();

    public MessageComposerViewModel(String cid) {
        this.cid = cid;
    }

    public LiveData<Message> getReplyMessage() {
        return replyMessage;
    }

    public Message buildNewMessage(String text) {
        Message reply = replyMessage.getValue();
        return new Message.Builder().withCid(cid).withText(text)
                .withReplyMessageId(reply != null ? reply.getId() : null).build();
    }

    public void sendMessage(Message message) {
        replyMessage.setValue(null);
        ChatClient.instance().channel(cid).sendMessage(message).enqueue();
    }

    public void performMessageAction(Reply action) {
        replyMessage.setValue(action.getMessage());
    }
}
