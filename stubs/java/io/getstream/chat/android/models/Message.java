// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a chat message.
package io.getstream.chat.android.models;

import java.util.Date;

public class Message {
    private final String id;
    private final String cid;
    private final String text;
    private final User user;
    private final Date createdAt;
    private final String replyMessageId;

    private Message(Builder b) {
        id = b.id;
        cid = b.cid;
        text = b.text;
        user = b.user;
        createdAt = b.createdAt;
        replyMessageId = b.replyMessageId;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Builder newBuilder() {
        return new Builder().withId(id).withCid(cid).withText(text).withUser(user).withCreatedAt(createdAt)
                .withReplyMessageId(replyMessageId);
    }

    public static class Builder {
        private String id = "";
        private String cid = "";
        private String text = "";
        private User user;
        private Date createdAt;
        private String replyMessageId;

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withUser(User user) {
            this.user = user;
            return this;
        }

        public Builder withCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder withReplyMessageId(String replyMessageId) {
            this.replyMessageId = replyMessageId;
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }
}
