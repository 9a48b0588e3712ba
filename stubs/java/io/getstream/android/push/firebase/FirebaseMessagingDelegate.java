// Stand-in for Stream's Firebase push provider (io.getstream:stream-android-push-firebase): tells chat pushes
// from the app's own and hands them and the device's token to the chat client.
package io.getstream.android.push.firebase;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Device;
import io.getstream.chat.android.models.PushMessage;
import io.getstream.chat.android.models.PushProvider;

public final class FirebaseMessagingDelegate {

    private FirebaseMessagingDelegate() {
    }

    public static boolean handleRemoteMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!"stream.chat".equals(data.get("sender"))) return false;
        ChatClient.handlePushMessage(new PushMessage(data.get("channel_id"), data.get("message_id"), data.get("channel_type")));
        return true;
    }

    public static void registerFirebaseToken(String token, String providerName) {
        ChatClient.instance().addDevice(new Device(token, PushProvider.FIREBASE, providerName)).enqueue();
    }
}
