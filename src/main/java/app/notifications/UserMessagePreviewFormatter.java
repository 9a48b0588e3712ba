/*
 * Builds a channel's last-message preview. It returns the plain text, or the chat_you string with
 * the text filled in when the author's id equals the current user's id.
 */
package app.notifications;

import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.models.User;
import io.getstream.chat.android.ui.helper.MessagePreviewFormatter;

import org.belneno.R;

/** The channel list's last-message preview for a customer: the text, marked when the customer wrote it. */
public final class UserMessagePreviewFormatter implements MessagePreviewFormatter {

    public final NotificationsFragment fragment;

    public UserMessagePreviewFormatter(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final CharSequence formatMessagePreview(Channel channel, Message message, User currentUser) {
        // A null author or a null current user falls through to the plain text.
        if (message.getUser() != null && currentUser != null && message.getUser().getId().equals(currentUser.getId())) {
            return fragment.activity.getString(R.string.chat_you, message.getText());
        }
        return message.getText();
    }
}
