package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class IncomesTest {
    private ReportDopDohodActivity report;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        report = Robolectric.buildActivity(ReportDopDohodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> report.adapter.getItemCount() == 2);
    }

    @Test
    public void addAnIncomeThenOnlyTodaysEntryCanBeDeleted() throws Exception {
        DopDohodActivity add = Robolectric.buildActivity(DopDohodActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.dohodItems != null);
        add.dohodNameView.performClick();
        AdminTestSupport.row(add.dohodRecycler, 0).performClick();
        assertEquals("Sublet income", add.dohodNameView.getText().toString());
        add.sumInput.setText("500");
        add.noteInput.setText("Parking");
        add.findViewById(R.id.btnKupleno).performClick();
        AdminTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20500", report.items.get(0).sum);

        AdminTestSupport.row(report.recyclerView, 0).findViewById(R.id.list_row_getail).performClick();
        DohodDetailActivity detail = Robolectric.buildActivity(DohodDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 2);
        AdminTestSupport.row(detail.recyclerView, 0).performLongClick();
        assertFalse(detail.deleteMenuItem.isVisible());
        View today = AdminTestSupport.row(detail.recyclerView, 1);
        assertEquals("500", AdminTestSupport.text(today, R.id.tvSumm));
        today.performLongClick();
        assertTrue(detail.deleteMenuItem.isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 1);
        assertEquals(1, detail.adapter.getItemCount());
        assertEquals("20000", report.items.get(0).sum);
    }
}
