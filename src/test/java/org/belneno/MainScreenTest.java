/*
 * Robolectric tests for the app start and the main screen, against ShopServer, with Picasso's
 * provider created by hand in setUp. WelcomeActivity starts MainActivity and finishes, and sign-in
 * at start either stores the user, token and admin flags or, with a stale password, signs the user
 * out. Other tests cover the bottom navigation's hidden or shown fragments, the cart badge, the
 * home pager's three tabs opening product lists, and the toolbar search with suggestions, history
 * and voice input. Fragment tests also check that recreating the activity or the home view does
 * not duplicate fragments or leave receivers registered.
 */
package org.belneno;

import static org.belneno.TestSupport.waitFor;
import static org.belneno.TestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.belneno.HomeFragments.BagActivity;
import org.belneno.HomeFragments.ProductsActivity;
import org.junit.Before;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsProvider;
import search.SearchHistory;
import shop.ShopServer;

/** The start, the main shell with its bottom navigation, the home tab and the toolbar search. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application's prefs, taken anew before each test; tests seed the stored user and cart
     * count in it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
    }

    /**
     * The launcher screen does not wait; it at once starts MainActivity and finishes. The main
     * screen is built from that exact intent so that any extras it carries reach MainActivity.
     */
    private MainActivity startFromLauncher() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so position
     * 0 is found as "f0". The result is null until the pager has created that page.
     */
    private Fragment homeTab(MainActivity main, int position) {
        return main.homeFragment.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void startSignsInAgainAndStoresTheUserAndPermissions() throws Exception {
        prefs.edit().putString("email", "admin@belneno.test").putString("password", "admin123").commit();
        MainActivity main = startFromLauncher();
        // A non-empty jwt shows that the sign-in answer has been stored.
        waitFor(() -> !prefs.getString("jwt", "").isEmpty());

        // The admin account comes back as user 1, with the admin and report flags set to "1".
        assertEquals("1", prefs.getString("userid", "0"));
        assertEquals("1", prefs.getString("selfAdmin", "0"));
        assertEquals("1", prefs.getString("chkAdmin", "0"));
        assertEquals("1", prefs.getString("chkReport_divid", "0"));
        assertEquals("OLIGARCH", main.getSupportActionBar().getTitle().toString());
        waitForCalls(); // the main screen goes on to the chat after signing in
    }

    @Test
    public void startWithAStalePasswordSignsTheUserOut() throws Exception {
        prefs.edit().putString("email", "anna@belneno.test").putString("password", "old-password")
                .putString("userid", "2").commit();
        startFromLauncher();
        // The sign-in fails with the old password, so the stored user is cleared; the test waits
        // for that.
        waitFor(() -> !prefs.contains("userid"));

        assertFalse(prefs.contains("userid"));
        assertFalse(prefs.contains("email"));
    }

    @Test
    public void bottomNavigationSwitchesTabsAndTheCartIconOpensTheCart() throws Exception {
        prefs.edit().putString("cart_cnt", "3").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge shows the stored cart_cnt at once.
        assertEquals("3", main.cartBadge.getText().toString());
        assertEquals(View.VISIBLE, main.cartBadge.getVisibility());

        main.bottomNav.setSelectedItemId(R.id.navigation_settings);
        // Selecting a nav item queues a fragment transaction; idling the main looper runs it
        // before hidden states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.homeFragment.isHidden());
        assertFalse(main.settingsFragment.isHidden());
        main.bottomNav.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.homeFragment.isHidden());
        assertTrue(main.settingsFragment.isHidden());

        // The cart item uses an action view, so the click goes to that view instead of the
        // options-item handler.
        main.cartMenuItem.getActionView().performClick();
        assertEquals(BagActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsTheServersProductsAndOpensProductLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page fragment appears only after the pager creates it, and its recommendations
        // only after the server answers.
        waitFor(() -> homeTab(main, 0) != null && ((app.ui.MainFragment) homeTab(main, 0)).recomProducts.size() > 0);
        app.ui.MainFragment home = (app.ui.MainFragment) homeTab(main, 0);
        assertEquals(View.VISIBLE, home.recomSection.getVisibility());
        RecyclerView recommended = home.rootView.findViewById(R.id.rv_recommended);
        assertEquals(home.recomProducts.size(), recommended.getAdapter().getItemCount());

        home.rootView.findViewById(R.id.all_bigsize).performClick();
        Intent seeAll = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("all_bigsizes", seeAll.getStringExtra("from_btn"));

        ViewPager2 pager = main.homeFragment.pager;
        // Without smooth scrolling the pager switches at once, so the categories page is created
        // without any animation.
        pager.setCurrentItem(1, false);
        waitFor(() -> homeTab(main, 1) != null && ((app.ui.CategoryFragment) homeTab(main, 1)).categories.size() > 0);
        app.ui.CategoryFragment categories = (app.ui.CategoryFragment) homeTab(main, 1);
        // measure(0, 0) uses UNSPECIFIED specs; together with layout this creates the list's child
        // rows so they can be clicked.
        categories.categoryList.measure(0, 0);
        categories.categoryList.layout(0, 0, 1080, 1920);
        categories.categoryList.getChildAt(0).performClick();
        Intent byCategory = shadowOf(main).getNextStartedActivity();
        // A category tap passes that category's id as categoryId and its name as the title.
        assertEquals(categories.categories.get(0).id, byCategory.getStringExtra("categoryId"));
        assertEquals(categories.categories.get(0).name, byCategory.getStringExtra("myTitle"));

        pager.setCurrentItem(2, false);
        waitFor(() -> homeTab(main, 2) != null && ((app.ui.BrandsFragment) homeTab(main, 2)).brands.size() > 0);
        app.ui.BrandsFragment brands = (app.ui.BrandsFragment) homeTab(main, 2);
        brands.recyclerView.measure(0, 0);
        brands.recyclerView.layout(0, 0, 1080, 1920);
        brands.recyclerView.getChildAt(0).performClick();
        Intent byBrand = shadowOf(main).getNextStartedActivity();
        assertEquals(brands.brands.get(0).getId(), byBrand.getStringExtra("brandId"));
        assertEquals(brands.brands.get(0).getName(), byBrand.getStringExtra("myTitle"));
    }

    @Test
    public void searchShowsSuggestionsAndOpensTheProductList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search_vetr);
        main.searchEdit.setText("suit");
        waitFor(() -> main.searchAdapter.getCount() > 0);
        // The suggestions for "suit" land in searchHistory, the list whose rows searchList shows,
        // so the row index is looked up there.
        assertTrue(main.searchHistory.contains("Suit Milano Classic"));

        int row = main.searchHistory.indexOf("Suit Milano Classic");
        main.searchList.performItemClick(main.searchList, row, row);
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("srch_frm", products.getStringExtra("from_btn"));
        assertEquals("Suit Milano Classic", products.getStringExtra("myTitle"));
        // The chosen name is saved at the front of the search history.
        assertEquals("Suit Milano Classic", SearchHistory.load(main).get(0));

        // voice input: the recognised text lands in the search field
        shadowOf(main).clickMenuItem(R.id.action_search_vetr);
        main.searchDialog.findViewById(R.id.img_tool_mic).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // receiveResult delivers the recognizer's result to the activity as if the speech screen
        // had returned it.
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("coat"))));
        assertEquals("coat", main.searchEdit.getText().toString());
        // Pressing the keyboard's search key opens a search list with the typed or spoken text as
        // its title.
        main.onEditorAction(main.searchEdit, EditorInfo.IME_ACTION_SEARCH, null);
        Intent typed = shadowOf(main).getNextStartedActivity();
        assertEquals("srch_frm", typed.getStringExtra("from_btn"));
        assertEquals("coat", typed.getStringExtra("myTitle"));
    }

    @Test
    public void recreatedScreenKeepsOneOfEachTabAndSwitchesThem() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds a new one from its saved state, so restored
        // fragments and newly added ones could meet.
        controller.recreate();
        MainActivity main = controller.get();
        // Exactly one SettingsFragment after recreation shows that the restored instance is reused
        // instead of a second one being added.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof app.ui.SettingsFragment).count());

        main.bottomNav.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.homeFragment.isHidden());
        assertTrue(main.settingsFragment.isAdded());
        assertFalse(main.settingsFragment.isHidden());
        waitForCalls();
    }

    @Test
    public void homeViewMadeAgainReleasesTheOldReceiver() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> homeTab(main, 0) != null);
        BroadcastReceiver first = ((app.ui.MainFragment) homeTab(main, 0)).receiver;
        // the home tab's view is made again while the fragment stays (detached and attached, as from the back stack)
        main.getSupportFragmentManager().beginTransaction().detach(main.homeFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(main.homeFragment).commitNow();
        // The receiver from the first view must no longer be registered, so each new view does not
        // leave an older receiver behind.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(registered -> registered.broadcastReceiver == first));
        waitForCalls();
    }
}
