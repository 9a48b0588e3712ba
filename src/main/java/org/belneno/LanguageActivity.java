/*
 * Lists three languages and marks the one saved in "mylng". applyLanguage stores a new code, sets
 * the locale and relaunches the app's launch screen in a cleared task, so every screen is rebuilt
 * through attachBaseContext in the new language. The screen opens and closes with a Material
 * container transform on its shared element, and the enter transition is held until onResume.
 */
package org.belneno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.transition.platform.MaterialContainerTransform;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import java.util.ArrayList;

import app.adapter.LanguageAdapter;
import app.model.LanguageItem;
import locale.LocaleHelper;
import prefs.PrefsProvider;

/** The language picker (en, ru, zh): the choice is kept in the pref "mylng" and the app's screens are made anew in it. */
public class LanguageActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public SharedPreferences prefs;
    public String language;
    /**
     * Rows are always in the order en, ru, zh. Each row's third argument is "1" only for the saved
     * code and "" otherwise. For example, with "ru" saved only the second row gets "1"; any other
     * saved code leaves all three unmarked.
     */
    public final ArrayList<LanguageItem> languages = new ArrayList<>();

    /** The language list's listener: holds the screen a tapped row changes. */
    public static final class LanguageClickHandler implements LanguageAdapter.LanguageListener {
        public final LanguageActivity activity;

        public LanguageClickHandler(LanguageActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * apply writes to disk in the background but updates the in-memory prefs at once, so the
     * relaunched screens already read the new code.
     */
    public static void applyLanguage(LanguageActivity activity, String language) {
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("mylng", language);
        editor.apply();
        LocaleHelper.setLocale(activity, language);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK with NEW_TASK ends every activity in the task before the launch screen
        // starts, so no screen is left in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Wrapping the base context makes this screen itself use the saved locale.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView, so the
        // transition setup comes first.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Held until onResume, so the container transform starts only once the screen is built.
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);
        // The title is a fixed English word, so it is readable whichever language is set.
        setTitle("Language");

        prefs = PrefsProvider.get(this);
        // "en" is the default when nothing is saved yet.
        language = prefs.getString("mylng", "en");
        languages.add(new LanguageItem("English", R.drawable.ic_comment, language.equals("en") ? "1" : "", "1"));
        languages.add(new LanguageItem("Русский", R.drawable.ic_comment, language.equals("ru") ? "1" : "", "2"));
        languages.add(new LanguageItem("中文", R.drawable.ic_comment, language.equals("zh") ? "1" : "", "3"));

        RecyclerView rvLanguage = findViewById(R.id.rv_language);
        LanguageAdapter languageAdapter = new LanguageAdapter(languages);
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        rvLanguage.addItemDecoration(new DividerItemDecoration(rvLanguage.getContext(), DividerItemDecoration.VERTICAL));
        rvLanguage.setAdapter(languageAdapter);
        // The adapter is given a listener holding this screen.
        languageAdapter.listener = new LanguageClickHandler(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finishAfterTransition plays the shared-element return transform instead of closing
            // at once.
            finishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        startPostponedEnterTransition();
    }
}
