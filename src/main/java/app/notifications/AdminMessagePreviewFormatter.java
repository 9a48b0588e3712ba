package app.notifications;

import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.models.User;
import io.getstream.chat.android.ui.helper.MessagePreviewFormatter;

/** The channel list's last-message preview for the shop's staff: who wrote it, then the text. */
public final class AdminMessagePreviewFormatter implements MessagePreviewFormatter {

    @Override
    public final CharSequence formatMessagePreview(Channel channel, Message message, User currentUser) {
        // With no sender there is no name to show, so the text appears without the "name: "
        // prefix.
        if (message.getUser() == null) return message.getText();
        return message.getUser().getName() + ": " + message.getText();
    }
}
