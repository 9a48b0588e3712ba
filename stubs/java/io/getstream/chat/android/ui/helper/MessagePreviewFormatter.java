// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the last message's
// preview in the channel list.
package io.getstream.chat.android.ui.helper;

import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.models.User;

public interface MessagePreviewFormatter {
    CharSequence formatMessagePreview(Channel channel, Message message, User currentUser);
}
