/*
 * Robolectric tests of RemotePDFActivity showing an order PDF. The PDF is downloaded from
 * ShopServer and is shown once a PagerView becomes the last child of pdfLayout. The share menu
 * wraps a FileProvider content URI in a chooser. ShadowPdfProcessor replaces the platform PDF
 * engine, so the page count comes from counting page objects in the downloaded file and nothing is
 * drawn. The tests cover the download with and without the storage permission granted, and a
 * failed download while the server is offline.
 */
package org.belneno.HomeFragments;

import static org.belneno.TestSupport.forgetFileProviderRoots;
import static org.belneno.TestSupport.offline;
import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.pdfviewer.PagerView;
import prefs.PrefsProvider;
import shop.ShopServer;

/** The order PDF: downloaded from the server, paged through, shared through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class OrderPdfTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").commit();
    }

    @Test
    public void orderPdfIsDownloadedShownAndShared() throws Exception {
        // The storage permission is granted here so this test covers the case where it is held;
        // the next test runs without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forgetFileProviderRoots();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePDFActivity.class)
                .putExtra("orderid", "5001").putExtra("act", "share_order").putExtra("PostavName", "");
        RemotePDFActivity pdf = Robolectric.buildActivity(RemotePDFActivity.class, intent).setup().get();
        // The pager is added only after the download finishes and the file opens, so this polls on
        // the last child of pdfLayout.
        waitFor(() -> pdf.pdfLayout.getChildAt(pdf.pdfLayout.getChildCount() - 1) instanceof PagerView);

        PagerView pager = (PagerView) pdf.pdfLayout.getChildAt(pdf.pdfLayout.getChildCount() - 1);
        assertTrue(pdf.pdfFile().length() > 0);
        // The shadow found one page object in the server's PDF, so the pager has exactly one page.
        assertEquals(1, pager.getAdapter().getCount());

        shadowOf(pdf).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser, and the real share intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows that the file is handed out through the app's FileProvider as a
        // content URI, not as a file path.
        assertEquals("org.belneno.provider", uri.getAuthority());
        assertEquals(View.GONE, pdf.progress.getVisibility());
    }

    @Test
    public void orderPdfNeedsNoStoragePermission() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePDFActivity.class)
                .putExtra("orderid", "5001").putExtra("act", "share_order").putExtra("PostavName", "");
        RemotePDFActivity pdf = Robolectric.buildActivity(RemotePDFActivity.class, intent).setup().get();
        waitFor(() -> pdf.pdfLayout.getChildAt(pdf.pdfLayout.getChildCount() - 1) instanceof PagerView);

        PagerView pager = (PagerView) pdf.pdfLayout.getChildAt(pdf.pdfLayout.getChildCount() - 1);
        assertEquals(1, pager.getAdapter().getCount());
        // Without the permission, no permission prompt is shown and the PDF still opens.
        assertEquals(View.GONE, pdf.permissionView.getVisibility());
    }

    @Test
    public void aFailedDownloadOpensNoPdf() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePDFActivity.class)
                .putExtra("orderid", "5001").putExtra("act", "share_order").putExtra("PostavName", "");
        // Inside offline the server cannot be reached, so the download request fails.
        offline(() -> {
            RemotePDFActivity pdf = Robolectric.buildActivity(RemotePDFActivity.class, intent).setup().get();
            // Hiding the progress bar marks the end of the failed request, so the assertions below
            // run only after it.
            waitFor(() -> pdf.progress.getVisibility() == View.GONE);

            assertEquals(View.GONE, pdf.progress.getVisibility());
            assertFalse(pdf.pdfLayout.getChildAt(pdf.pdfLayout.getChildCount() - 1) instanceof PagerView);
            // A failed download leaves no file behind that a later open could mistake for the PDF.
            assertFalse(pdf.pdfFile().exists());
            assertEquals(pdf.getString(R.string.str_servererror), ShadowToast.getTextOfLatestToast());
        });
    }
}
