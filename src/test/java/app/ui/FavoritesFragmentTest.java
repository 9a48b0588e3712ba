/*
 * Robolectric tests of the main screen's favourites tab against the local ShopServer. They cover
 * the sign-in offer for guests, the loading, opening and removal of a signed-in user's favourites,
 * a double tap on remove, a branch-change broadcast while signed out, and the unregistering of the
 * tab's receiver when the main screen is destroyed. openFavouritesTab and row are shared helpers;
 * LoginSheetTest also uses openFavouritesTab.
 */
package app.ui;

import static org.belneno.HomeFragments.ProductsActivityTest.signIn;
import static org.belneno.TestSupport.post;
import static org.belneno.TestSupport.waitFor;
import static org.belneno.TestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.belneno.HomeFragments.DetailActivity;
import org.belneno.MainActivity;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Before
    public void setUp() {
        // The server is started and then reset before every test; the tests that expect two
        // favourites depend on its starting data.
        ShopServer.start();
        ShopServer.reset();
    }

    /** The main screen with its favourites tab picked in the bottom navigation. */
    static MainActivity openFavouritesTab() {
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup drives the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.navigation_favorites);
        // Runs the main-thread work posted by the tab change, so the favourites fragment is
        // created and shown before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View row(RecyclerView list, int index) {
        // Robolectric does no layout pass of its own. Measuring and laying out at 1080x2000 makes
        // the RecyclerView bind its rows. For an index that was never bound,
        // findViewHolderForAdapterPosition returns null and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void signedOutOffersSignIn() {
        MainActivity activity = openFavouritesTab();
        FavoritesFragment fragment = activity.favoritesFragment;
        assertEquals(View.VISIBLE, fragment.noLoginLayout.getVisibility());

        fragment.getView().findViewById(R.id.btn_login).performClick();
        // The sheet is added by a fragment transaction, so that transaction is run before the
        // sheet is looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoginSheet.class.getName()));
    }

    @Test
    public void signedInListsOpensAndRemovesFavourites() throws Exception {
        // User "2" has two favourites on the server, product 103 first and product 107 second.
        signIn("2");
        MainActivity activity = openFavouritesTab();
        FavoritesFragment fragment = activity.favoritesFragment;
        // The list loads from the server off the main thread, so the test polls until both items
        // are in.
        waitFor(() -> fragment.favoriteItems.size() == 2);
        assertEquals("Suit Milano Classic", fragment.favoriteItems.get(0).name);

        row(fragment.recyclerView, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen gets the product id and hideCart "1".
        assertEquals("103", started.getStringExtra("prodId"));
        assertEquals("1", started.getStringExtra("hideCart"));

        row(fragment.recyclerView, 0).findViewById(R.id.tvClose).performClick();
        // The row leaves the local list at once, before the server answers.
        assertEquals(1, fragment.favoriteItems.size());
        // The removal goes to the server as an "add_favorite" request. Once that reply arrives,
        // the server's list is read directly and must hold 107 but not 103.
        waitFor(() -> "add_favorite".equals(fragment.response.optString("action")));
        String left = post("dragon_show_favorites", "{\"userid\":\"2\",\"svoy\":\"2\",\"filial_id\":\"0\"}").toString();
        assertFalse(left.contains("\"prodid\":\"103\""));
        assertTrue(left.contains("\"prodid\":\"107\""));
    }

    @Test
    public void aSecondTapOnRemoveWhileTheRowLeavesRemovesNoOther() throws Exception {
        signIn("2");
        FavoritesFragment fragment = openFavouritesTab().favoritesFragment;
        waitFor(() -> fragment.favoriteItems.size() == 2);
        View remove = row(fragment.recyclerView, 0).findViewById(R.id.tvClose);
        remove.performClick();
        // The second tap hits the same view while its row is leaving; only 103 may go, so 107 must
        // remain.
        remove.performClick();
        assertEquals(1, fragment.favoriteItems.size());
        assertEquals("107", fragment.favoriteItems.get(0).getProdId());
        // Waits for the reply so the request ends inside this test.
        waitFor(() -> fragment.response != null);
    }

    @Test
    public void signedOutBranchChangeKeepsTheSignInOffer() throws Exception {
        FavoritesFragment fragment = openFavouritesTab().favoritesFragment;
        // The broadcast carries the action and extra the app uses for a branch change; the
        // fragment reloads, and with nobody signed in the sign-in offer must stay visible.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("belneno.MainActivity").putExtra("action", "ChenchFilial"));
        waitFor(() -> fragment.response != null);
        assertEquals(View.VISIBLE, fragment.noLoginLayout.getVisibility());
    }

    @Test
    public void theClosedMainScreenLeavesNoFavouritesReceiver() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The receiver is captured before destroy, because the fragment is gone after it.
        BroadcastReceiver receiver = main.get().favoritesFragment.favoritesReceiver;
        // Lets pending calls finish before the screen is destroyed.
        waitForCalls();
        main.destroy();
        // After destroy, none of the receivers still registered may be the fragment's.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(receiver, registered.broadcastReceiver);
        }
    }
}
