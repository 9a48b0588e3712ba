/*
 * Tests the product page against a local shop server reset before each test. Each test opens the
 * page as the catalogue does: a ProductsActivity for a category, a tap on one cell, then a
 * DetailActivity built from the intent that tap started. The tests cover the photo viewer and the
 * favourite toggle, adding a chosen size and count to the cart, and saving and sharing the shown
 * photo. They also cover the size tabs with the mannequin size, and the recovery when adding to
 * the cart gets no answer. Server state is read back through direct posts to confirm what the
 * screen sent.
 */
package org.belneno.HomeFragments;

import static org.belneno.HomeFragments.ProductsActivityTest.cell;
import static org.belneno.TestSupport.forgetFileProviderRoots;
import static org.belneno.TestSupport.offline;
import static org.belneno.TestSupport.post;
import static org.belneno.HomeFragments.ProductsActivityTest.signIn;
import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // Android starts it with the app
    }

    /** Opens the product page the way the catalogue does: a tap on the product's cell. */
    static DetailActivity openFromCatalogue(String categoryId, int index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsActivity.class);
        intent.putExtra("categoryId", categoryId);
        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        // Products load asynchronously; waiting until the list holds more than index entries makes
        // sure the requested cell exists.
        waitFor(() -> products.products.size() > index);
        cell(products, index).performClick();
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        // Runs work the new page posted while it was set up, so its views are filled before the
        // test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String favourites() throws Exception {
        // Returns the whole answer as a string, so tests can check for a product id by substring.
        return post("dragon_show_favorites", "{\"userid\":\"2\",\"svoy\":\"1\",\"filial_id\":\"0\"}").toString();
    }

    @Test
    public void photosOpenFullScreenAndTheHeartTogglesTheFavourite() throws Exception {
        signIn("2");
        DetailActivity activity = openFromCatalogue("3", 1); // Track suit Sprint, photos 1-2-3
        assertEquals("Track suit Sprint", activity.productNameView.getText().toString());
        // The pager has one page per photo.
        assertEquals(3, activity.imagePager.getAdapter().getCount());

        View photo = activity.imagePager.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap on the first photo.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling 500 ms lets delayed tap handling run before the test looks for the viewer dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The viewer's content view holds its own ViewPager as its first child; turning that pager
        // to page 2 is expected to move the page's pager too.
        ViewPager viewerPager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        viewerPager.setCurrentItem(2);
        assertEquals(2, activity.imagePager.getCurrentItem());

        activity.favoriteButton.performClick();
        // The response may still be null; the null check keeps optString from being called on it.
        waitFor(() -> "add_favorite".equals(activity.serverResponse == null ? null : activity.serverResponse.optString("action")));
        assertTrue(favourites().contains("\"prodid\":\"101\""));
        // The response is cleared so the next wait sees the second answer rather than the first
        // one.
        activity.serverResponse = null;
        activity.favoriteButton.performClick();
        waitFor(() -> activity.serverResponse != null);
        assertFalse(favourites().contains("\"prodid\":\"101\""));
    }

    @Test
    public void chosenSizeAndCountGoToTheCart() throws Exception {
        signIn("2");
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putBoolean("self_roznica", true).apply();
        DetailActivity activity = openFromCatalogue("3", 1);

        activity.addToCartButton.performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Without a chosen size, the add button only shows this alert.
        assertEquals(activity.getString(R.string.str_pl_select_size), ((TextView) alert.findViewById(R.id.content_text)).getText().toString());
        alert.dismiss();

        RadioButton sizeM = null;
        // The sizes are radio buttons built for the product, and the one labelled M is found by
        // its text.
        for (int i = 0; i < activity.sizesRadioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) activity.sizesRadioGroup.getChildAt(i);
            if ("M".equals(button.getText().toString())) sizeM = button;
        }
        sizeM.performClick();
        // The counter goes from 1 to 2, and with the piece already in the cart the count reaches
        // 3.
        activity.counterView.incrementButton.performClick();
        activity.addToCartButton.performClick();
        waitFor(() -> "3".equals(PrefsProvider.get(activity).getString("cart_cnt", "0")));

        assertEquals("3", PrefsProvider.get(activity).getString("cart_cnt", "0")); // anna had one piece in the cart
        String cart = post("dragon_show_cart", "{\"userid\":\"2\",\"svoy\":\"2\",\"filial_id\":\"0\"}").toString();
        // The message argument prints the cart answer if the product is missing from it.
        assertTrue(cart, cart.contains("\"prodid\":\"101\""));
        assertEquals("3", activity.cartBadgeView.getText().toString());
    }

    @Test
    public void downloadsAndSharesTheShownPhoto() throws Exception {
        // On a device the public Pictures folder lies under external storage; Robolectric keeps them apart
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // Called after the storage directory moves and before the page opens.
        forgetFileProviderRoots();
        DetailActivity activity = openFromCatalogue("3", 1);
        // Page 1 becomes the shown photo, so its file is the one downloaded and shared.
        activity.imagePager.setCurrentItem(1);
        activity.downloadButton.performClick();
        // The progress bar hides once the download ends.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertTrue(new File(activity.imageDirectory, "1012.jpg").length() > 0);
        assertEquals(activity.getString(R.string.str_save_in_galery), ShadowToast.getTextOfLatestToast());

        activity.shareButton.performClick();
        // peek leaves the intent in place, so the following get still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is given as a URI under the app's provider authority, not as a bare file
        // path.
        assertEquals("org.belneno.provider", photo.getAuthority());
        assertTrue(photo.toString(), photo.getPath().endsWith("/Oligarch/1012.jpg"));
    }

    @Test
    public void sizeTabsAndTheMannequinSize() throws Exception {
        DetailActivity activity = openFromCatalogue("7", 0); // Suit Milano Classic, mannequin size 48
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab 1 swaps the sizes panel for the size-description panel, and tab 0 swaps them back.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, activity.sizesDescriptionPanel.getVisibility());
        assertEquals(View.GONE, activity.sizesPanel.getVisibility());
        assertEquals(activity.getString(R.string.str_size_chart_kostum),
                ((TextView) activity.sizesDescriptionPanel.getChildAt(0)).getText().toString());
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, activity.sizesPanel.getVisibility());

        activity.manikenButton.performClick();
        Intent maniken = shadowOf(activity).getNextStartedActivity();
        // The mannequin page is built from the intent the button started.
        ManikenActivity manikenActivity = Robolectric.buildActivity(ManikenActivity.class, maniken).setup().get();
        assertEquals("48", ((TextView) manikenActivity.findViewById(R.id.manSise)).getText().toString());
    }

    @Test
    public void anUnansweredAddToCartGivesTheButtonBack() throws Exception {
        signIn("2");
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putBoolean("self_roznica", true).apply();
        DetailActivity activity = openFromCatalogue("3", 1);
        ((RadioButton) activity.sizesRadioGroup.getChildAt(0)).performClick();
        offline(() -> {
            // Offline, the add request gets no answer; the button stays off while it waits, then
            // comes back.
            activity.addToCartButton.performClick();
            assertFalse(activity.addToCartButton.isEnabled());
            waitFor(() -> activity.addToCartButton.isEnabled());
        });
        assertTrue(activity.addToCartButton.isEnabled());
        // The button's label returns to its normal add-to-cart text.
        assertEquals(activity.getString(R.string.str_addBug), activity.addToCartButton.getText().toString());
        assertEquals(activity.getString(R.string.str_servererror), ShadowToast.getTextOfLatestToast());
    }
}
