/*
 * Shows a size text passed in the "manikenSize" extra under a toolbar with a back icon. It reads
 * the "mylng" preference itself: attachBaseContext applies it with LocaleHelper.setLocale, and
 * onCreate applies it again to the activity's own resources.
 */
package org.belneno.HomeFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import locale.LocaleHelper;

import androidx.appcompat.app.AppCompatActivity;

import prefs.PrefsProvider;

import org.belneno.R;

public class ManikenActivity extends AppCompatActivity {
    public String manikenSize, language;
    @Override public final void attachBaseContext(Context base) {
        // language is set here, before onCreate, which reuses it; "en" is used when no preference
        // is stored.
        language = PrefsProvider.get(base).getString("mylng", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maniken);
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        Context context = LocaleHelper.setLocale( this, language);
        // Pushes the locale's configuration onto this activity's resources, so later getString
        // calls follow the stored language.
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        manikenSize = intent.getStringExtra("manikenSize");
        TextView tvSize=findViewById(R.id.manSise);
        tvSize.setText(manikenSize);
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Home closes the screen with a fade-out to match the fade-in played in onCreate.
            finish();
            overridePendingTransition(R.anim.stay, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
