/*
 * Robolectric tests for the product picture screen, ImageFastActivity. The first test reaches it
 * from a supplier's order line and checks the extras passed. It then edits the caption text,
 * colour and font size through the edit dialog, and shares the screen as a PNG through a chooser.
 * The second test opens the screen directly with the same extras, lays its window out at half
 * height, and checks that sharing still starts a chooser.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.belneno.TestSupport.forgetFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import org.belneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** The product picture with its caption (ImageFastActivity), opened from a line of a supplier's order. */
@RunWith(RobolectricTestRunner.class)
public class ImageFastTest {

    @Test
    public void editsTheCaptionAndSharesThePicture() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
        // Called before each share, since both tests end by sharing a file through the app's
        // provider.
        forgetFileProviderRoots();
        Intent lines = new Intent(RuntimeEnvironment.getApplication(), FastDetailActivity.class)
                .putExtra("OrderId", "5007").putExtra("PostavName", "Fabrika Lotos").putExtra("PostId", "1").putExtra("Stat", "1");
        FastDetailActivity detail = Robolectric.buildActivity(FastDetailActivity.class, lines).setup().get();
        waitFor(() -> detail.bags.size() == 2);
        // Tapping a line's picture passes that line's product id, name and count, here 101 with a
        // count of 2.
        row(detail.bagList, 0).findViewById(R.id.imgUser).performClick();

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals("101", started.getStringExtra("prodid"));
        ImageFastActivity image = Robolectric.buildActivity(ImageFastActivity.class, started).setup().get();
        assertEquals("Track suit Sprint", image.nameView.getText().toString());
        assertEquals("2", image.countView.getText().toString());

        shadowOf(image).clickMenuItem(R.id.action_edit);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.input_text)).setText("2 pcs, size S");
        ((EditText) dialog.findViewById(R.id.etSize)).setText("20");
        // The colour is chosen by calling the picker's callback directly rather than through its
        // UI.
        image.onColorSelected(1, Color.BLUE);
        dialog.findViewById(R.id.btnSave).performClick();
        // Saving replaces the count text with the caption and applies the chosen colour at once.
        assertEquals("2 pcs, size S", image.countView.getText().toString());
        assertEquals(Color.BLUE, image.countView.getCurrentTextColor());
        // The font size is kept as a string in the default shared preferences, so it applies
        // beyond this screen.
        assertEquals("20", PreferenceManager.getDefaultSharedPreferences(image).getString("font_size", ""));

        shadowOf(image).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(image).getNextStartedActivity();
        // The share wraps the real ACTION_SEND intent in a chooser, so the send intent is read
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(png);
        // The picture is passed as a content URI under the app's own provider authority rather
        // than as a file path.
        assertEquals("org.belneno.provider", png.getAuthority());
    }

    @Test
    public void sharesAWindowSmallerThanTheDisplay() throws Exception {
        // The server is started but not reset or signed into, since only the local share is tested
        // here.
        ShopServer.start();
        forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFastActivity.class)
                .putExtra("prodid", "101").putExtra("prodName", "Track suit Sprint").putExtra("count", "2");
        ImageFastActivity image = Robolectric.buildActivity(ImageFastActivity.class, intent).setup().get();
        View window = image.getWindow().getDecorView();
        window.layout(0, 0, window.getWidth(), window.getHeight() / 2); // one half of a split screen
        shadowOf(image).clickMenuItem(R.id.action_share);
        // A chooser must still start when the decor view is shorter than the display.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(image).getNextStartedActivity().getAction());
    }
}
