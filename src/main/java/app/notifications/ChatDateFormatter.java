/*
 * Formats chat timestamps for the Stream chat UI as day.month.year dates and 24-hour hour:minute
 * times, each through its own fixed pattern.
 */
package app.notifications;

import io.getstream.chat.android.ui.common.helper.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatDateFormatter implements DateFormatter {
    /**
     * No locale or time zone is passed, so both formats use the JVM defaults.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    @Override
    public final String formatDate(Date date) {
        return dateFormat.format(date);
    }

    @Override
    public final String formatTime(Date date) {
        return timeFormat.format(date);
    }
}
