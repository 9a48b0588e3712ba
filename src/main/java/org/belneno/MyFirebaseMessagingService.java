/*
 * Receives Firebase push messages and token updates. Each incoming message is first offered to the
 * Stream push delegate; only if the delegate declines it is the "flag" data field read to pick an
 * action. Flag 4 wipes the app cache directory, and flag 3 shows a notification built from the
 * body, title and notif_activity fields. New tokens are saved to private preferences and then
 * registered with the delegate.
 */
package org.belneno;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.getstream.android.push.firebase.FirebaseMessagingDelegate;

import java.io.File;

import notification.Notifier;


import org.belneno.app.MyApplication;


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int NO_FLAG = 0;

    /**
     * Deletes depth-first: every child goes before its parent, since delete() fails on a non-empty
     * directory. It returns false for null, for a path that is neither file nor directory, or at
     * the first child that fails, which leaves the rest of the tree in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i])))
                    return false;
            }
            return fileOrDirectory.delete();

        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage message) {
        String messageId;
        Notifier notifier;
        String action;
        final String TAG_LOG = "APPTAG";
        Log.d(TAG_LOG, "Message data payload: " + message.getData());
        try {
            // A true result means the delegate has consumed the message, so no flag handling runs.
            if (FirebaseMessagingDelegate.handleRemoteMessage(message)) {
                return;
            } else {
                String flag = message.getData().get("flag");
                if (flag == null) return;
                // A non-numeric flag throws NumberFormatException here, which the
                // IllegalStateException handler below does not catch.
                int iFlag = Integer.parseInt(flag);
                // Flag values other than 3 and 4 fall through with no effect.
                switch (iFlag) {
                    case 4:
                        try {
                            // Cache-wipe failures are only printed, so the handler still returns
                            // normally.
                            deleteRecursive(getBaseContext().getCacheDir());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        // The "body" field is passed as the message id argument and "title" as the
                        // displayed comment.
                        messageId = message.getData().get("body");
                        String comment = message.getData().get("title");
                        action = message.getData().get("notif_activity");

                        notifier = new Notifier(getBaseContext());
                        notifier.show(comment, messageId, "", action);
                        break;
                }
            }
        } catch (final IllegalStateException e) {
            Log.d(TAG_LOG, "myFirebaseMessagingService - onMessageReceived - message: ");
        }
    }

    @Override
    public final void onNewToken(@NonNull String token) {
        final String TAG_LOG = "APPTAG";
        try {
            // The token is written to key "fb" of preference file "_" before registration, so it
            // is stored even if registration throws.
            getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", token).apply();
            FirebaseMessagingDelegate.registerFirebaseToken(token, "Oligarch");
            Log.d(TAG_LOG, token);

        } catch (final IllegalStateException e) {
            Log.d(TAG_LOG, "myFirebaseMessagingService - onMessageReceived - message: " + token);
        }

    }
}
