/*
 * Checks two settings screens through their RecyclerView rows. Choosing a branch stores its id and
 * name in the shared preferences, finishes the screen and broadcasts the change. Choosing a
 * language stores its code and restarts the app from the welcome screen with the task cleared. The
 * language test then follows that restart through the welcome and main screens to see the new
 * language named in the settings tab.
 */
package org.belneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.List;

import org.belneno.HomeFragments.FilialActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class BranchLanguageTest {
    /**
     * The same preferences the screens read and write, taken from the application context.
     */
    private final SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());

    private static View row(AppCompatActivity activity, int list, int position) {
        // Running pending main-looper work, then forcing a measure and a layout at 480x800, makes
        // the RecyclerView create view holders; without a layout, findViewHolderForAdapterPosition
        // has nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = activity.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void choosingMoscowKeepsTheBranchAndTellsTheApp() {
        // Branch "0" is stored as the current one before the screen opens, and row 0 is then
        // expected to show its chevron.
        prefs.edit().putString("userid", "2").putString("filial_id", "0").commit();
        ActivityController<FilialActivity> controller = Robolectric.buildActivity(FilialActivity.class).setup();
        FilialActivity activity = controller.get();
        assertEquals(View.VISIBLE, row(activity, R.id.rv_filial, 0).findViewById(R.id.chev_left).getVisibility());

        row(activity, R.id.rv_filial, 1).performClick();
        // The checks run only after the activity is paused, as happens when it finishes.
        controller.pause();

        assertEquals("2", prefs.getString("filial_id", ""));
        assertEquals(activity.getString(R.string.str_moscow), prefs.getString("filial_name", ""));
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, since other broadcasts may come before it.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("ChenchFilial", last.getStringExtra("action"));
        assertEquals("2", last.getStringExtra("filial_id"));
    }

    @Test
    public void choosingRussianKeepsTheLanguageAndRestartsTheApp() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        row(activity, R.id.rv_language, 1).performClick();

        assertEquals("ru", prefs.getString("mylng", ""));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.belneno.WelcomeActivity", restart.getComponent().getClassName());
        // The flag is tested as a bit mask, so other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the restarted app speaks Russian: the settings tab's language row names it
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The restart intent drives WelcomeActivity, and the intent that activity starts is used
        // to build MainActivity, following the app's own launch path.
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.bottomNav.setSelectedItemId(R.id.navigation_settings);
        TextView language = row(main, R.id.rv_settings2, 0).findViewById(R.id.txtLang);
        assertEquals("Русский", language.getText().toString());
    }
}
