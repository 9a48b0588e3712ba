/*
 * Tests ProfileActivity with a signed-in MainActivity running alongside it. The profile screen
 * should load the user's fields from the server. When paused, it should broadcast a "SaveProfile"
 * intent to this app only, which MainActivity takes to the server. After the e-mail changes, a
 * fresh start should still sign in with the e-mail stored at sign-in.
 */
package org.belneno;

import static org.belneno.TestSupport.post;
import static org.belneno.TestSupport.waitFor;
import static org.belneno.TestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void loadsTheProfileFromTheServerAndHandsChangesToTheApp() throws Exception {
        SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        prefs.edit().putString("userid", "2").putString("email", "anna@belneno.test").putString("password", "anna123").commit();
        // the main screen, signed in, takes the profile's changes to the server
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty "jwt" pref marks MainActivity's background sign-in as finished, which the
        // profile steps below need.
        waitFor(() -> !prefs.getString("jwt", "").isEmpty());
        // The controller is kept so the test can pause the activity later.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        // The fields fill when the server's answer arrives, so the test waits for the first name.
        waitFor(() -> activity.userNameInput.getText().length() > 0);
        assertEquals("Anna", activity.userNameInput.getText().toString());
        assertEquals("Ivanova", activity.userLastNameInput.getText().toString());
        assertEquals("anna@belneno.test", activity.emailInput.getText().toString());

        activity.phoneInput.setText("+7 900 123 4567");
        activity.emailInput.setText("anna.new@belneno.test");
        // Pausing the activity is expected to send the profile's changes.
        controller.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is taken, since earlier ones may come from other parts of the app.
        Intent save = sent.get(sent.size() - 1);
        assertEquals("SaveProfile", save.getStringExtra("action"));
        assertEquals("Anna", save.getStringExtra("my_userName"));
        assertEquals("+7 900 123 4567", save.getStringExtra("my_phone"));
        assertEquals("the profile goes to the app alone", activity.getPackageName(), save.getPackage());

        // the new e-mail is the profile's; the next start still signs in with the sign-in e-mail
        waitFor(() -> main.loginResponse != null && "save_selfdata".equals(main.loginResponse.optString("action")));
        // The server itself now holds the new e-mail for user 2.
        assertEquals("anna.new@belneno.test", post("android_self_data", "{\"userid\":\"2\"}").getString("email"));
        // Removing "jwt" makes the next MainActivity sign in again.
        prefs.edit().remove("jwt").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait ends on either outcome: a new "jwt" means success, and a removed "userid" means
        // failure. The assertion below tells them apart.
        waitFor(() -> prefs.contains("jwt") || !prefs.contains("userid"));
        assertEquals("2", prefs.getString("userid", "0"));
        waitForCalls(); // the main screen goes on to the chat after signing in
    }
}
