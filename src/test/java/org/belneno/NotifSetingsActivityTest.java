/*
 * Checks that each switch on NotifSetingsActivity writes its own boolean pref, and that a second
 * click writes it back.
 */
package org.belneno;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class NotifSetingsActivityTest {

    @Test
    public void switchesWriteTheirPrefs() {
        NotifSetingsActivity activity = Robolectric.buildActivity(NotifSetingsActivity.class).setup().get();
        SharedPreferences prefs = PrefsProvider.get(activity);
        Switch vibrate = activity.findViewById(R.id.sw_notif_vibrate);
        // With fresh prefs the vibrate switch starts on.
        assertTrue(vibrate.isChecked());

        vibrate.performClick();
        ((Switch) activity.findViewById(R.id.sw_notif_sales)).performClick();
        ((Switch) activity.findViewById(R.id.sw_notif_status)).performClick();
        ((Switch) activity.findViewById(R.id.sw_notif_sound)).performClick();

        // Each read defaults to true, so it passes only if the click actually stored false.
        assertFalse(prefs.getBoolean("notif_vibrate", true));
        assertFalse(prefs.getBoolean("notif_sales", true));
        assertFalse(prefs.getBoolean("notif_status", true));
        assertFalse(prefs.getBoolean("notif_sound", true));
        vibrate.performClick();
        // Here the default is false, so only a stored true passes: the second click must write the
        // value again, not just remove the key.
        assertTrue(prefs.getBoolean("notif_vibrate", false));
    }
}
