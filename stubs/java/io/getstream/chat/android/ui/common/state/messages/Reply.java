// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-common): the composer's
// "reply to this message" action.
package io.getstream.chat.android.ui.common.state.messages;

import io.getstream.chat.android.models.Message;

public class Reply {
    private final Message message;

    public Reply(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
