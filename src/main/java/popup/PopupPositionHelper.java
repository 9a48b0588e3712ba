/*
 * Turns a numeric popup position into its name: 1 to 4 map to TOP_START, TOP_END, BOTTOM_START and
 * BOTTOM_END. Every other value maps to the text "null".
 */
package popup;

import app.notifications.NotificationsFragment;

import nu.v_2;

import pq.c_2;

public final class PopupPositionHelper implements qq.a_2.a_3 {
    @Override
    public void a(c_2 event) {
        v_2 mediaType = NotificationsFragment.JSON_MEDIA_TYPE;
        if (event instanceof c_2.b_2) {
        } else {
            event.getClass();
        }
    }

    /**
     * Example: positionName(3) returns "BOTTOM_START", while 0 or 5 return the four-letter string
     * "null", not a null reference.
     */
    public static String positionName(int position) {
        if (position == 1) {
            return "TOP_START";
        } else if (position == 2) {
            return "TOP_END";
        } else if (position == 3) {
            return "BOTTOM_START";
        } else if (position == 4) {
            return "BOTTOM_END";
        } else {
            return "null";
        }
    }
}
