package org.belneno.app;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.User;

/** The application: the default SharedPreferences (prefs); the chat client
 *  and the signed-in user it connects (id = pref "userid", name = pref "fullname"). */
public class MyApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    /** Below API 33 a receiver has no RECEIVER_NOT_EXPORTED: registered with this permission, it takes only the app's own broadcasts. */
    public static final String BROADCAST_PERMISSION = "org.belneno.permission.BROADCAST";
    public SharedPreferences prefs;
    public ChatClient chatClient;
    public User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        // encoded images in Java buffers: Fresco's native memory chunks need its Android-built library, which a JVM cannot load
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // prefs must be set before setCurrentUser, which reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        chatClient = new ChatClient.Builder("belneno", this).build();
        // The user is built once before the listener is registered, so currentUser is never null
        // after onCreate.
        setCurrentUser();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two keys the user is built from rebuild it. The literal comes first, so a null
        // key is just ignored.
        if ("userid".equals(key) || "fullname".equals(key)) setCurrentUser();
    }

    private void setCurrentUser() {
        // A missing "userid" gives id "0" and a missing name gives "", so a guest is the user "0".
        currentUser = new User.Builder().withId(prefs.getString("userid", "0")).withName(prefs.getString("fullname", "")).build();
    }
}
