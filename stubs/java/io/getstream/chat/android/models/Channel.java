// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a channel as one user sees it.
package io.getstream.chat.android.models;

import java.util.List;

public class Channel {
    private final String type;
    private final String id;
    private final String name;
    private final List<Message> messages;
    private final int unreadCount;

    public Channel(String type, String id, String name, List<Message> messages, int unreadCount) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.messages = messages;
        this.unreadCount = unreadCount;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return type + ":" + id;
    }

    public String getName() {
        return name;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }
}
