package app.notifications;

/**
 * Будет содержать информацию о пуш-сообщениях
 */
public final class NotificationItem {
    /**
     * All fields are raw server strings; image and video hold "1" when that media is shown.
     */
    public String head, message, id, image, video;
}
