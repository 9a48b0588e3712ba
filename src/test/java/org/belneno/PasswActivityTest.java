/*
 * Tests PasswActivity's password change against ShopServer, starting each test as a signed-in user
 * whose stored password is "anna123". A good change should update the stored password, show a
 * success dialog and let the server sign in with the new one. A wrong current password, a short
 * new one or a server that does not answer should show an error dialog and leave the stored
 * password as it was.
 */
package org.belneno;

import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PasswActivityTest {
    private PasswActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        // The prefs are written before the activity is built, so the screen starts with the stored
        // password to compare against.
        prefs = PrefsProvider.get(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.edit().putString("userid", "2").putString("email", "anna@belneno.test").putString("password", "anna123").commit();
        activity = Robolectric.buildActivity(PasswActivity.class).setup().get();
    }

    private void fill(String current, String newPsw, String confirm) {
        ((TextView) activity.findViewById(R.id.psw)).setText(current);
        ((TextView) activity.findViewById(R.id.new_psw)).setText(newPsw);
        ((TextView) activity.findViewById(R.id.confirm)).setText(confirm);
        // The three fields are filled before the click, because the click reads them all at once.
        activity.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void changesThePasswordOnTheServerAndKeepsIt() throws Exception {
        fill("anna123", "secret77", "secret77");
        // The stored password changes only after the server answers, so the test waits for it.
        waitFor(() -> "secret77".equals(prefs.getString("password", "")));
        assertEquals("secret77", prefs.getString("password", ""));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());

        // Signing in with the new password from outside the app shows that the server kept the
        // change.
        JSONObject login = TestSupport.post("android_login", "{\"email\":\"anna@belneno.test\",\"password\":\"secret77\"}");
        assertEquals("2", login.getJSONArray("login").getJSONObject(0).getString("userid"));
    }

    @Test
    public void wrongCurrentOrShortNewPasswordIsRefused() {
        fill("wrong1", "secret77", "secret77");
        // The dialog is read right after the click with no waiting, so the wrong current password
        // is expected to be refused at once on the click.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlertType());
        assertTrue(dialog.isShowing());
        // Dismissing the first dialog keeps getLatestDialog from returning it again for the next
        // check.
        dialog.dismiss();

        // The three-character "abc" should be refused with the error_invalid_password text.
        fill("anna123", "abc", "abc");
        assertEquals(activity.getString(R.string.error_invalid_password),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals("anna123", prefs.getString("password", ""));
    }

    @Test
    public void unreachableServerIsShown() throws Exception {
        // offline sets the property ShopServer reads to drop requests. Its finally block waits for
        // calls to end before clearing the property, so a late answer cannot reach a later test.
        TestSupport.offline(() -> {
            fill("anna123", "secret77", "secret77");
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        });
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the failed save is shown", dialog);
        // The failed save should show str_servererror, and the stored password must stay
        // unchanged.
        assertEquals(activity.getString(R.string.str_servererror), dialog.getContentText());
        assertEquals("anna123", prefs.getString("password", ""));
    }
}
