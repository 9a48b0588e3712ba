// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): the answer to connectUser.
package io.getstream.chat.android.models;

public class ConnectionData {
    private final User user;
    private final String connectionId;

    public ConnectionData(User user, String connectionId) {
        this.user = user;
        this.connectionId = connectionId;
    }

    public User getUser() {
        return user;
    }
}
