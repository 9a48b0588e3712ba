// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a chat push's payload.
package io.getstream.chat.android.models;

public class PushMessage {
    private final String channelId;
    private final String messageId;
    private final String channelType;

    public PushMessage(String channelId, String messageId, String channelType) {
        this.channelId = channelId;
        this.messageId = messageId;
        this.channelType = channelType;
    }
}
