package org.belneno.app;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The application: one default SharedPreferences, published under the names its callers read. */
public class MyApplication extends Application {
    public SharedPreferences D;
    public SharedPreferences preferences;
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        D = preferences = prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public SharedPreferences gsp() {
        return prefs;
    }
}
