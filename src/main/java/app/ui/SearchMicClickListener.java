/*
 * Starts the platform speech recognizer for the search box and routes its result back to the given
 * activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/** Голосовой ввод поиска: распознанный текст приходит в onActivityResult с кодом 100. */
public final class SearchMicClickListener implements View.OnClickListener {
    public final Activity activity;

    public SearchMicClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits spoken search phrases rather than fixed commands.
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The result goes to the activity passed in here, so that activity is the one that must
        // handle code 100.
        activity.startActivityForResult(speechIntent, 100);
    }
}
