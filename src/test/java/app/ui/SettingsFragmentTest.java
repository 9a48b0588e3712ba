/*
 * Robolectric tests of the main screen's settings tab. They cover the retail switch, the branch
 * row blocked while the cart is not empty, the administrator row, the store link, the guest rows
 * that open the sign-in sheet, and rebuilding the tab's view without repeating rows or leaving its
 * old receiver registered. openSettings builds the main screen and selects the tab; row lays a
 * list out and returns the view of one of its rows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import java.util.List;

import org.belneno.Admin_frm.AdmMainActivity;
import org.belneno.HomeFragments.FilialActivity;
import org.belneno.MainActivity;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final SharedPreferences prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
    private MainActivity main;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        // Robolectric does not create the manifest's providers itself, and the Picasso image
        // loader needs its provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private SettingsFragment openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bn)).setSelectedItemId(R.id.navigation_settings);
        // Runs the main-thread work the tab change posted, so settingsFragment is set before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.settingsFragment;
    }

    private static View row(SettingsFragment settings, int list, int position) {
        RecyclerView rv = settings.getView().findViewById(list);
        // A measure of 0,0 uses unspecified specs. Laying the list out at 480x800 then binds the
        // rows, so a holder exists for the position asked for.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void retailSwitchBranchRuleAndAdministrator() {
        // commit writes synchronously, so the fragment reads these values when it is created: an
        // administrator with three items in the cart.
        prefs.edit().putString("userid", "1").putString("email", "admin@belneno.test").putString("password", "admin123")
                .putString("svoy", "1").putString("selfAdmin", "1").putString("cart_cnt", "3").commit();
        SettingsFragment settings = openSettings();

        Switch retail = settings.getView().findViewById(R.id.sw_retail_sales);
        assertEquals(View.VISIBLE, retail.getVisibility());
        // With "3" in cart_cnt the switch starts disabled. The test sets cartCount to "0" and
        // enables the switch by hand to reach its click handler.
        assertFalse(retail.isEnabled());
        settings.cartCount = "0";
        retail.setEnabled(true);
        retail.performClick();
        assertTrue(prefs.getBoolean("self_roznica", false));
        assertEquals("2", prefs.getString("self_svoy", ""));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The switch change is announced by the last broadcast sent.
        assertEquals("ChenchRoznica", sent.get(sent.size() - 1).getStringExtra("action"));

        settings.cartCount = "3";
        // With items in the cart, the first branch row shows the str_stopoperation dialog instead
        // of opening a screen.
        row(settings, R.id.rv_settings2, 0).performClick();
        assertEquals(settings.getString(R.string.str_stopoperation), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        settings.cartCount = "0";
        row(settings, R.id.rv_settings2, 0).performClick();
        // With an empty cart, the same row opens FilialActivity.
        assertEquals(FilialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The administrator list has a row because "selfAdmin" is "1"; the row opens the admin
        // screen.
        row(settings, R.id.rv_admin, 0).performClick();
        assertEquals(AdmMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row(settings, R.id.rv_settings2, 3).performClick();
        // The fourth row opens the app's store page.
        assertEquals("market://details?id=org.belneno", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void signedOutRowsOpenTheLoginSheet() {
        SettingsFragment settings = openSettings();
        // For a guest the administrator list is empty.
        assertEquals(0, ((RecyclerView) settings.getView().findViewById(R.id.rv_admin)).getAdapter().getItemCount());
        row(settings, R.id.rv_settings, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LoginSheet.class.getName()));
    }

    /** The settings tab's view is made again while the fragment stays (detached and attached, as from the back stack). */
    private SettingsFragment viewMadeAgain(SettingsFragment settings) {
        // commitNow runs each step at once: detach destroys the fragment's view and attach creates
        // it again, while the fragment object stays the same.
        main.getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
        return settings;
    }

    @Test
    public void viewMadeAgainShowsEachRowOnce() {
        SettingsFragment settings = viewMadeAgain(openSettings());
        // After the rebuild the lists hold 4 rows and 1 row, so nothing was added twice.
        assertEquals(4, ((RecyclerView) settings.getView().findViewById(R.id.rv_settings)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) settings.getView().findViewById(R.id.rv_exit)).getAdapter().getItemCount());
    }

    @Test
    public void viewMadeAgainReleasesTheOldReceiver() {
        SettingsFragment settings = openSettings();
        // The receiver is captured before the rebuild; afterwards it must be gone from the
        // registered receivers.
        BroadcastReceiver first = settings.br;
        viewMadeAgain(settings);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.broadcastReceiver == first));
    }
}
