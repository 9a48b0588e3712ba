package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Before
    public void setUp() {
        Admin.signIn();
    }

    @Test
    public void totalsForAPeriodAndEachRowOpensItsReport() throws Exception {
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        Admin.waitFor(() -> !"0".equals(reports.items.get(0).count));
        assertEquals(6, reports.items.size());
        assertEquals("41200", reports.items.get(1).count);

        reports.onDateSet(null, 2025, 1, 1, 2025, 1, 28);
        Admin.waitFor(() -> "34200".equals(reports.items.get(1).count));
        assertEquals("01.02.2025 - 28.02.2025", reports.getTitle().toString());
        assertEquals("83000", reports.items.get(3).count);

        RecyclerView list = reports.findViewById(R.id.rv_report);
        assertEquals("83000", Admin.text(Admin.row(list, 3), R.id.itemSumm));
        Admin.row(list, 1).performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportDopRashodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("01.02.2025 - 28.02.2025", next.getStringExtra("mydate"));
    }

    @Test
    public void rowsFollowThePermissions() {
        Admin.signIn().edit().putString("chkReport_rabot", "0").putString("chkReport_divid", "0").commit();
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        assertEquals(4, reports.items.size());
        assertEquals("6", reports.items.get(3).value);
    }

    @Test
    public void salesByTypeWithProfitOnlyWhenAllowed() throws Exception {
        ReportProdajaActivity sales = Robolectric.buildActivity(ReportProdajaActivity.class,
                new Intent().putExtra("mydate", "")).setup().get();
        Admin.waitFor(() -> sales.adapter.getItemCount() > 0);
        View wholesale = Admin.row(sales.recyclerView, 0);
        assertEquals("Оптовая продажа", Admin.text(wholesale, R.id.tvName));
        assertEquals("36280", Admin.text(wholesale, R.id.tvSumm));
        assertEquals("9380", Admin.text(wholesale, R.id.tvPribil));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.head_prib).getVisibility());

        Admin.signIn().edit().putString("chkReport_prib", "0").commit();
        ReportProdajaActivity noProfit = Robolectric.buildActivity(ReportProdajaActivity.class,
                new Intent().putExtra("mydate", "")).setup().get();
        Admin.waitFor(() -> noProfit.adapter.getItemCount() > 0);
        assertEquals(View.GONE, noProfit.findViewById(R.id.head_prib).getVisibility());
        assertEquals(View.GONE, Admin.row(noProfit.recyclerView, 0).findViewById(R.id.tvPribil).getVisibility());
    }
}
