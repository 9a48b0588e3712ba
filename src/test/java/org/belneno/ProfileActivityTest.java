package org.belneno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;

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
    }

    @Test
    public void loadsTheProfileFromTheServerAndHandsChangesToTheApp() throws Exception {
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").commit();
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        for (int i = 0; i < 100 && activity.userNameInput.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Anna", activity.userNameInput.getText().toString());
        assertEquals("Ivanova", activity.userLastNameInput.getText().toString());
        assertEquals("anna@belneno.test", activity.emailInput.getText().toString());

        activity.phoneInput.setText("+7 900 123 4567");
        controller.pause();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent save = sent.get(sent.size() - 1);
        assertEquals("SaveProfile", save.getStringExtra("action"));
        assertEquals("Anna", save.getStringExtra("my_userName"));
        assertEquals("+7 900 123 4567", save.getStringExtra("my_phone"));
    }
}
