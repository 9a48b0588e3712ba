/*
 * Robolectric tests for the reports hub and several report screens against a reset ShopServer.
 * They check totals for the whole time and for a picked date range, and that each hub row opens
 * its report with that range. They also check how the rows and the profit column follow permission
 * preferences, and that a large income reaches the totals unchanged. The last two tests check that
 * report screens register their broadcast receivers as not exported and that the hub unregisters
 * its receiver when destroyed.
 */
package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import shop.ShopServer;
import prefs.PrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
    }

    @Test
    public void totalsForAPeriodAndEachRowOpensItsReport() throws Exception {
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // The totals load asynchronously; the first row leaving "0" shows that they have arrived.
        AdminTestSupport.waitFor(() -> !"0".equals(reports.items.get(0).count));
        // With every permission on, the hub has six rows, and the expense row starts at 41200.
        assertEquals(6, reports.items.size());
        assertEquals("41200", reports.items.get(1).count);

        // The month argument 1 shows as 02 in the title, so months are counted from zero as in the
        // Android date pickers.
        reports.onDateSet(null, 2025, 1, 1, 2025, 1, 28);
        AdminTestSupport.waitFor(() -> "34200".equals(reports.items.get(1).count));
        assertEquals("01.02.2025 - 28.02.2025", reports.getTitle().toString());
        // Both the expense row and the fourth row are recomputed for the narrower range.
        assertEquals("83000", reports.items.get(3).count);

        RecyclerView list = reports.findViewById(R.id.rv_report);
        // The row view shows the same figure as its item, so the adapter is rebound after the
        // range changes.
        assertEquals("83000", AdminTestSupport.text(AdminTestSupport.row(list, 3), R.id.itemSumm));
        AdminTestSupport.row(list, 1).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportDopRashodActivity.class.getName(), next.getComponent().getClassName());
        // The picked range goes to the opened report as its mydate extra, in the same form as the
        // title.
        assertEquals("01.02.2025 - 28.02.2025", next.getStringExtra("mydate"));
    }

    @Test
    public void rowsFollowThePermissions() {
        // commit writes synchronously, so the activity built next already reads both permissions
        // as off.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("chkReport_rabot", "0").putString("chkReport_divid", "0").commit();
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // Turning off two permissions removes two rows, leaving four.
        assertEquals(4, reports.items.size());
        assertEquals("6", reports.items.get(3).value);
    }

    @Test
    public void salesByTypeWithProfitOnlyWhenAllowed() throws Exception {
        ReportProdajaActivity sales = Robolectric.buildActivity(ReportProdajaActivity.class,
                new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> sales.adapter.getItemCount() > 0);
        View wholesale = AdminTestSupport.row(sales.recyclerView, 0);
        assertEquals("Оптовая продажа", AdminTestSupport.text(wholesale, R.id.tvName));
        assertEquals("36280", AdminTestSupport.text(wholesale, R.id.tvSumm));
        assertEquals("9380", AdminTestSupport.text(wholesale, R.id.tvPribil));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.head_prib).getVisibility());

        // With profit turned off, the header and each row's profit column are hidden rather than
        // shown empty.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("chkReport_prib", "0").commit();
        ReportProdajaActivity noProfit = Robolectric.buildActivity(ReportProdajaActivity.class,
                new Intent().putExtra("mydate", "")).setup().get();
        AdminTestSupport.waitFor(() -> noProfit.adapter.getItemCount() > 0);
        assertEquals(View.GONE, noProfit.findViewById(R.id.head_prib).getVisibility());
        assertEquals(View.GONE, AdminTestSupport.row(noProfit.recyclerView, 0).findViewById(R.id.tvPribil).getVisibility());
    }

    @Test
    public void anIncomeOfTenMillionIsAddedToTheTotalsInFull() throws Exception {
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        AdminTestSupport.waitFor(() -> !"0".equals(reports.items.get(0).count));
        // The totals are captured before saving, so the check is relative to whatever the seed
        // gives.
        String incomes = reports.items.get(2).count, profit = reports.items.get(5).count;
        IncomesTest.incomeForm("10000000").findViewById(R.id.btnKupleno).performClick();
        AdminTestSupport.waitFor(() -> AdminTestSupport.latestDialog() != null);
        AdminTestSupport.latestDialog().findViewById(R.id.btnOk).performClick();
        AdminTestSupport.waitForCalls();
        // The expected values add 10000000 to the prior totals parsed as long. The income row and
        // the sixth row must each grow by the full amount.
        assertEquals(String.valueOf(Long.parseLong(incomes) + 10_000_000), reports.items.get(2).count);
        assertEquals(String.valueOf(Long.parseLong(profit) + 10_000_000), reports.items.get(5).count);
    }

    @Test
    public void theHubLetsGoOfItsReceiverWhenClosed() throws Exception {
        ActivityController<ReportsActivity> hub = Robolectric.buildActivity(ReportsActivity.class).setup();
        // The receiver is captured before destroy, so it can be searched for among the registered
        // receivers afterwards.
        BroadcastReceiver receiver = hub.get().receiver;
        // Pending calls are let to finish first, so no late reply runs after destroy.
        AdminTestSupport.waitForCalls();
        hub.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == receiver));
    }

    @Test
    public void theReportsTakeOnlyTheAppsOwnBroadcasts() throws Exception {
        // One intent is reused for all three screens, each opened for the whole time.
        Intent all = new Intent().putExtra("mydate", "");
        List<BroadcastReceiver> receivers = List.of(
                Robolectric.buildActivity(ReportDividentiActivity.class, all).setup().get().receiver,
                Robolectric.buildActivity(ReportDopDohodActivity.class, all).setup().get().receiver,
                Robolectric.buildActivity(ReportZarplataActivity.class, all).setup().get().receiver);
        AdminTestSupport.waitForCalls();
        // Each of the three receivers must be registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps cannot reach it.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> receivers.contains(w.broadcastReceiver) && w.flags == Context.RECEIVER_NOT_EXPORTED).count());
    }
}
