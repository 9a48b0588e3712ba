/*
 * Builds a video file name from the "modelid" extra and a suffix for the app language, then plays
 * it with standard media controls.
 */
package org.belneno.HomeFragments.frmNotifications;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import org.belneno.R;

import prefs.PrefsProvider;

/** Plays a push message's video (extra "modelid") from the shop's server, in the app's language. */
public class VideoActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        String modelId = getIntent().getStringExtra("modelid");
        // If "mylng" was never set, the language is taken as English.
        String language = PrefsProvider.get(this).getString("mylng", "en");
        String languageSuffix;
        // "ru" maps to "1", "en" to "2", and any other value to "3"; a stored "de" gives file
        // android_<modelid>_3.mp4.
        if (language.equals("ru"))
            languageSuffix = "1";
        else if (language.equals("en"))
            languageSuffix = "2";
        else
            languageSuffix = "3";

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // If the "modelid" extra is missing, the text "null" goes into the file name.
        videoView.setVideoURI(Uri.parse("https://shop.example/notifi_img/android_" + modelId + "_" + languageSuffix + ".mp4"));
        // Playback starts at once, without waiting for the user to press play.
        videoView.start();
    }
}
