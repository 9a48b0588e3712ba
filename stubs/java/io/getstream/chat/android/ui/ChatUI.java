// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the UI settings.
package io.getstream.chat.android.ui;

import io.getstream.chat.android.ui.common.helper.DateFormatter;
import io.getstream.chat.android.ui.helper.MessagePreviewFormatter;
import io.getstream.chat.android.ui.helper.SupportedReactions;

public final class ChatUI {
    private static DateFormatter dateFormatter;
    private static MessagePreviewFormatter messagePreviewFormatter;

    private ChatUI() {
    }

    /**
     * Null until set here, unlike the SDK, which gives a default.
     */
    public static DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    public static void setDateFormatter(DateFormatter formatter) {
        dateFormatter = formatter;
    }

    /**
     * Dropped here; the SDK applies them to reactions.
     */
    public static void setSupportedReactions(SupportedReactions reactions) {
    }

    public static MessagePreviewFormatter getMessagePreviewFormatter() {
        return messagePreviewFormatter;
    }

    public static void setMessagePreviewFormatter(MessagePreviewFormatter formatter) {
        messagePreviewFormatter = formatter;
    }
}
