// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a chat user.
package io.getstream.chat.android.models;

public class User {
    private final String id;
    private final String name;
    private final int totalUnreadCount;

    private User(String id, String name, int totalUnreadCount) {
        this.id = id;
        this.name = name;
        this.totalUnreadCount = totalUnreadCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    public Builder newBuilder() {
        return new Builder().withId(id).withName(name).withTotalUnreadCount(totalUnreadCount);
    }

    public static class Builder {
        private String id = "";
        private String name = "";
        private int totalUnreadCount;

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withTotalUnreadCount(int totalUnreadCount) {
            this.totalUnreadCount = totalUnreadCount;
            return this;
        }

        public User build() {
            return new User(id, name, totalUnreadCount);
        }
    }
}
