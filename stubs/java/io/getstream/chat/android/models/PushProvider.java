// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-core): the push services.
package io.getstream.chat.android.models;

public enum PushProvider {
    FIREBASE
}
