/*
 * Robolectric tests for selling with the scanner: scanned text is fed straight to the code
 * scanner's decode callback instead of the camera. A product code goes to the server, and a
 * one-size product is added to the cart at once. A product with sizes first shows a dialog of size
 * radio buttons. The cart count is read back from the default shared preferences, and the screen's
 * badge shows the same count. Other tests check that a code not in the product form is ignored,
 * and that no size dialog appears once the screen is gone.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.belneno.Admin_frm.AdminTestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/** Sales with the scanner (ProdajaActivity): a scanned product code puts the product in the cart. */
@RunWith(RobolectricTestRunner.class)
public class ScannerSalesTest {
    private ProdajaActivity activity;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ProdajaActivity.class).setup().get();
        // The cart badge is only there once the screen has finished loading, and the tests read
        // it.
        waitFor(() -> activity.cartBadge != null);
    }

    private void scan(String text) {
        scan(activity, text);
    }

    /**
     * The static form lets a test scan into a screen other than the one built in setUp.
     */
    private static void scan(ProdajaActivity activity, String text) {
        activity.codeScanner.getDecodeCallback().onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private String cartCount() {
        // The count is stored as a string and reads "0" until something has been added.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("cart_cnt", "0");
    }

    @Test
    public void aScannedCodeOfAOneSizeProductGoesToTheCart() throws Exception {
        scan("https://catalog.example/qr_code/107");
        // Product 107 has one size, so the scan alone adds it and the count becomes "1".
        waitFor(() -> !"0".equals(cartCount()));
        assertEquals("1", cartCount());
        assertEquals(View.VISIBLE, activity.cartBadge.getVisibility());
        assertEquals("1", activity.cartBadge.getText().toString());
    }

    @Test
    public void aProductWithSizesAsksForTheSize() throws Exception {
        scan("https://catalog.example/qr_code/101");
        // Product 101 has sizes, so the server's answer shows a dialog with one radio button per
        // size.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.rg_sizes) != null);
        Dialog sizes = latestDialog();
        RadioGroup group = sizes.findViewById(R.id.rg_sizes);
        assertEquals(3, group.getChildCount());
        RadioButton sizeM = (RadioButton) group.getChildAt(1);
        assertEquals("M", sizeM.getText().toString());
        // Picking M, the second of the three sizes, adds the product and closes the dialog.
        sizeM.performClick();
        waitFor(() -> !"0".equals(cartCount()));
        assertEquals("1", cartCount());
        assertTrue(!sizes.isShowing());
    }

    @Test
    public void theSizeAnswerForALeftScreenShowsNoDialog() throws Exception {
        ActivityController<ProdajaActivity> left = Robolectric.buildActivity(ProdajaActivity.class).setup();
        scan(left.get(), "https://catalog.example/qr_code/101");
        // The screen is destroyed before the size answer is handled, so that answer must not show
        // a dialog.
        left.pause().stop().destroy();
        waitForCalls();
        assertNull(latestDialog());
    }

    @Test
    public void anotherCodeIsIgnored() throws Exception {
        scan("https://elsewhere.example/107");
        // A code under another host is not sent, so the cart count stays at "0".
        waitFor(() -> "0".equals(cartCount()));
        assertEquals("0", cartCount());
    }
}
