// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): a push device of the user.
package io.getstream.chat.android.models;

public class Device {
    private final String token;
    private final PushProvider pushProvider;
    private final String providerName;

    public Device(String token, PushProvider pushProvider, String providerName) {
        this.token = token;
        this.pushProvider = pushProvider;
        this.providerName = providerName;
    }
}
