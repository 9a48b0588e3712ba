/*
 * Checks that AddressActivity loads a saved address and its country, region and city lists, then
 * stores the edited address. The activity reads the committed userid and requisites_id prefs, and
 * its values come from the data ShopServer holds after reset. The save click is expected to write
 * the chosen ids into prefs and broadcast the address text. A CheckOutActivity built afterwards
 * must then show that same address.
 */
package org.belneno;

import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.belneno.HomeFragments.CheckOutActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
    }

    @Test
    public void loadsTheAddressWithItsListsAndSavesIt() throws Exception {
        SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so both ids are in the prefs before the activity is built
        // and reads them.
        prefs.edit().putString("userid", "2").putString("requisites_id", "1").commit();
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Polls at most 100 rounds, each a 50 ms sleep plus 50 ms of main looper time. That is
        // roughly 5 seconds of waiting before the asserts run. It stops early once the city list
        // has resolved.
        for (int i = 0; i < 100 && !"Moscow".equals(activity.mStringCity); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("CDEK", activity.kargoNomEdit.getText().toString());
        assertEquals("Russia", activity.mStringCountry);
        assertEquals("Moscow", activity.mStringRegion);
        assertEquals("Moscow", activity.mStringCity);

        activity.kargoNomEdit.setText("DHL");
        activity.findViewById(R.id.btn_save).performClick();

        // These are read right after the click with no wait, so the save has to write the prefs
        // during the click itself.
        assertEquals("DHL", prefs.getString("my_kargo", ""));
        assertEquals("1", prefs.getString("my_country_id", ""));
        assertEquals("77", prefs.getString("my_region_id", ""));
        assertEquals("1", prefs.getString("my_city_id", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The save broadcast is taken as the most recent one the application sent.
        Intent save = sent.get(sent.size() - 1);
        assertEquals("SaveAddress", save.getStringExtra("action"));
        assertEquals("Russia, Moscow, Moscow", save.getStringExtra("address"));
        assertEquals("the address goes to the app alone", activity.getPackageName(), save.getPackage());

        // a later checkout shows the saved address on its address line
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // The checkout screen fills its address line only after its response arrives, so the test
        // waits for responseJson first.
        waitFor(() -> checkout.responseJson != null);
        assertEquals("Russia, Moscow, Moscow", checkout.addressView.getText().toString());
    }
}
