/*
 * Shows four switches that mirror the boolean preferences notif_vibrate, notif_sales, notif_status
 * and notif_sound, each treated as true when unset. onCreate reads the stored values into fields,
 * checks the switches to match, and only then attaches listeners that write each toggle straight
 * back. Entry and exit use a Material container-transform shared-element transition, which is
 * postponed in onCreate and started in onResume.
 */
package org.belneno;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import prefs.PrefsProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import locale.LocaleHelper;

public class NotifSetingsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public boolean vibrateEnabled;
    public boolean salesEnabled;
    public boolean statusEnabled;
    public boolean soundEnabled;
    public Switch swVibrate;
    public Switch swSales;
    public Switch swStatus;
    public Switch swSound;

    /**
     * Lets LocaleHelper wrap the base context before this activity loads any resources from it.
     */
    @Override
    public final void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before content is added, so it comes ahead of super.onCreate and
        // setContentView. Otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_setings);
        // The enter transition waits until onResume calls startPostponedEnterTransition, after the
        // layout and switch states are set up.
        postponeEnterTransition();
        // Both transforms target android.R.id.content, so the whole content view morphs on enter
        // and return.
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));


        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.str_notifications));

        prefs = PrefsProvider.get(NotifSetingsActivity.this);
        // A missing key defaults to true, so a fresh install starts with all four switches on.
        vibrateEnabled = prefs.getBoolean("notif_vibrate", true);
        salesEnabled = prefs.getBoolean("notif_sales", true);
        statusEnabled = prefs.getBoolean("notif_status", true);
        soundEnabled = prefs.getBoolean("notif_sound", true);

        swVibrate = findViewById(R.id.sw_notif_vibrate);
        swSales = findViewById(R.id.sw_notif_sales);
        swStatus = findViewById(R.id.sw_notif_status);
        swSound = findViewById(R.id.sw_notif_sound);

        // The switches are checked before any listener is attached, so restoring the saved state
        // does not trigger a write back to preferences.
        swVibrate.setChecked(vibrateEnabled);
        swSales.setChecked(salesEnabled);
        swStatus.setChecked(statusEnabled);
        swSound.setChecked(soundEnabled);

        // Each listener stores isChecked under its own key. The two branches differ only in the
        // value written. A fresh editor is taken for every toggle, and apply() commits
        // asynchronously.
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = prefs.edit();
                    editor.putBoolean("notif_vibrate", true);
                    editor.apply();
                }
                else {
                    editor = prefs.edit();
                    editor.putBoolean("notif_vibrate", false);
                    editor.apply();
                }
            }
        });

        swSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = prefs.edit();
                    editor.putBoolean("notif_sales", true);
                    editor.apply();
                }
                else {
                    editor = prefs.edit();
                    editor.putBoolean("notif_sales", false);
                    editor.apply();
                }
            }
        });

        swStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = prefs.edit();
                    editor.putBoolean("notif_status", true);
                    editor.apply();
                }
                else {
                    editor = prefs.edit();
                    editor.putBoolean("notif_status", false);
                    editor.apply();
                }
            }
        });

        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor = prefs.edit();
                    editor.putBoolean("notif_sound", true);
                    editor.apply();
                }
                else {
                    editor = prefs.edit();
                    editor.putBoolean("notif_sound", false);
                    editor.apply();
                }
            }
        });

    }

    /**
     * Returning true lets the options menu show, though no items are inflated here.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon set on the toolbar. finishAfterTransition plays the
        // shared-element return transform instead of closing abruptly.
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Starts the enter transition postponed in onCreate.
        startPostponedEnterTransition();
    }
}
