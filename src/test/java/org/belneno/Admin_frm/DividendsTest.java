/*
 * Checks that the dividends report and the reports hub stay in step as payouts are added and
 * deleted. setUp builds both activities and waits until the report shows two partners and hub item
 * 4 is non-zero. Both tests then act through DividentiActivity or DividentiDetailActivity and read
 * the already-open report and hub, so those screens must refresh without being rebuilt.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.belneno.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DividendsTest {
    private ReportsActivity hub;
    private ReportDividentiActivity report;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
        hub = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        report = Robolectric.buildActivity(ReportDividentiActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        // Both screens load asynchronously, and the tests' starting totals are only valid once
        // both have arrived.
        AdminTestSupport.waitFor(() -> report.adapter.getItemCount() == 2 && !"0".equals(hub.items.get(4).count));
    }

    @Test
    public void payADividendAndDeleteAnEntry() throws Exception {
        DividentiActivity add = Robolectric.buildActivity(DividentiActivity.class, new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> add.dividentList != null);
        add.dividentNameView.performClick();
        // Tapping the name view opens dividentRecycler, where row 1 is Partner Olga.
        AdminTestSupport.row(add.dividentRecycler, 1).performClick();
        add.summInput.setText("1000");
        add.noteInput.setText("Bonus");
        add.findViewById(R.id.btnKupleno).performClick();
        AdminTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Runs the work queued by the confirm click, so the report and hub are refreshed before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Partner Olga", report.items.get(1).name);
        // Olga's total goes from 15000 to 16000. The hub total of 41000 is both rows together:
        // Andrey's 25000 plus Olga's 16000.
        assertEquals("16000", report.items.get(1).sum);
        assertEquals("41000", hub.items.get(4).count);

        AdminTestSupport.row(report.recyclerView, 0).findViewById(R.id.list_row_getail).performClick();
        DividentiDetailActivity detail = Robolectric.buildActivity(DividentiDetailActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 1);
        assertEquals("Partner Andrey", detail.getTitle().toString());
        AdminTestSupport.row(detail.recyclerView, 0).performLongClick();
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Deleting Andrey's only entry drops his sum to 0 and the hub to 41000 − 25000 = 16000.
        AdminTestSupport.waitFor(() -> detail.adapter.getItemCount() == 0);
        assertEquals("0", report.items.get(0).sum);
        assertEquals("16000", hub.items.get(4).count);
    }

    @Test
    public void theDeletedEntryIsTheOneRemovedThoughAnotherRowIsTappedMeanwhile() throws Exception {
        // Adds a 1000 entry dated today through IncomesTest's helper before opening row 1, Olga's
        // detail.
        IncomesTest.enterToday("oligarch_save_dividenti", new JSONObject().put("DId", "7").put("summ", "1000"));
        AdminTestSupport.row(report.recyclerView, 1).findViewById(R.id.list_row_getail).performClick();
        DividentiDetailActivity detail = Robolectric.buildActivity(DividentiDetailActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        IncomesTest.deleteTheLastRowThenTapTheFirst(detail, detail.recyclerView, () -> detail.deleteItem);
        // Index 0 still holds 15000, so the entry deleted was the new 1000 one, not the row tapped
        // afterwards.
        assertEquals("15000", detail.items.get(0).sum);
    }
}
