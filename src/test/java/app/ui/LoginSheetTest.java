/*
 * Robolectric tests of LoginSheet, opened by a guest through the favourites tab's sign-in button.
 * They cover signing in, the errors for an empty field and a wrong password, signing up and the
 * password reminder. Each test checks what reaches the prefs and the "Logined" broadcasts, which
 * have to be limited to the app's own package.
 */
package app.ui;

import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;

import org.belneno.MainActivity;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSheetTest {
    private LoginSheet sheet;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        // These are the same default prefs the app reads and writes.
        prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        // a guest opens the sheet with the favourites tab's sign-in button
        MainActivity main = FavoritesFragmentTest.openFavouritesTab();
        main.favoritesFragment.getView().findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by the tag it is shown with: its class name.
        sheet = (LoginSheet) main.getSupportFragmentManager().findFragmentByTag(LoginSheet.class.getName());
    }

    /**
     * The text is set directly, with no key events.
     */
    private void type(int id, String text) {
        ((TextView) sheet.getView().findViewById(id)).setText(text);
    }

    private void click(int id) {
        sheet.getView().findViewById(id).performClick();
        // Runs the main-thread work the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last "Logined" broadcast: the chat's unread count, sent once the user is connected, may come after it. */
    private static Intent lastLoginedBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The reduce keeps the last matching intent; the result is null if none was sent.
        return sent.stream().filter(i -> "Logined".equals(i.getStringExtra("action"))).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void signInSavesTheUserAndTellsTheApp() throws Exception {
        type(R.id.email, "anna@belneno.test");
        type(R.id.password, "anna123");
        click(R.id.btnSignin);
        // The server's account for this address has id "2"; saving it is the sign that the reply
        // was handled.
        waitFor(() -> "2".equals(prefs.getString("userid", "0")));

        assertEquals("anna@belneno.test", prefs.getString("email", ""));
        assertEquals("anna123", prefs.getString("password", ""));
        Intent logined = lastLoginedBroadcast();
        assertEquals("belneno.MainActivity", logined.getAction());
        assertEquals("Logined", logined.getStringExtra("action"));
        // The broadcast is addressed to the host's package, so only the app receives it.
        assertEquals("the session goes to the app alone", sheet.host.getPackageName(), logined.getPackage());
        // A successful sign-in closes the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreShown() throws Exception {
        type(R.id.password, "anna123");
        // The empty email is caught before any request is made, so the error can be read at once.
        click(R.id.btnSignin);
        assertEquals(sheet.getString(R.string.error_field_required), sheet.emailField.getError().toString());

        type(R.id.email, "anna@belneno.test");
        type(R.id.password, "wrong123");
        click(R.id.btnSignin);
        // The wrong-password error comes from the server's reply, so the test polls for it.
        waitFor(() -> sheet.passwordField.getError() != null);
        assertEquals(sheet.getString(R.string.error_incorrect_password), sheet.passwordField.getError().toString());
        // A failed sign-in leaves the guest id "0" and keeps the sheet open.
        assertEquals("0", prefs.getString("userid", "0"));
        assertTrue(sheet.isAdded());
    }

    @Test
    public void signUpRegistersAndTellsMainActivity() throws Exception {
        // Switches the sheet to the registration form.
        click(R.id.tv_createAccount);
        type(R.id.email_reg, "new@belneno.test");
        type(R.id.password_reg, "newpass1");
        type(R.id.confirm_reg, "newpass1");
        click(R.id.btn_reg);
        // The new id is whatever the server assigns; anything other than "0" means the sign-up was
        // saved.
        waitFor(() -> !"0".equals(prefs.getString("userid", "0")));

        assertEquals("new@belneno.test", prefs.getString("email", ""));
        Intent logined = lastLoginedBroadcast();
        assertEquals("belneno.MainActivity", logined.getAction());
        assertEquals("Logined", logined.getStringExtra("action"));
        // The broadcast carries the same user id that was saved.
        assertEquals(prefs.getString("userid", ""), logined.getStringExtra("userid"));
        assertEquals("the new user goes to the app alone", sheet.host.getPackageName(), logined.getPackage());
    }

    @Test
    public void reminderIsSentForAKnownEmail() throws Exception {
        click(R.id.tv_remind);
        type(R.id.email_remind, "anna@belneno.test");
        click(R.id.btn_remind);
        String ok = sheet.getString(R.string.str_remindok);
        // The reminder's success text is shown in the sheet's error line, reached through a server
        // round trip.
        waitFor(() -> ok.equals(sheet.errorText.getText().toString()));
        assertEquals(ok, sheet.errorText.getText().toString());
        // the main screen's own broadcasts aside, nothing signs the guest in
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(sent -> "Logined".equals(sent.getStringExtra("action"))));
        assertEquals("0", prefs.getString("userid", "0"));
    }
}
