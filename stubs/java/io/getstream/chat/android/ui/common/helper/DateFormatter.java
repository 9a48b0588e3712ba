// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-common): how dates are shown.
package io.getstream.chat.android.ui.common.helper;

import java.util.Date;

public interface DateFormatter {
    String formatDate(Date date);

    String formatTime(Date date);
}
