package org.belneno.Admin_frm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BranchStockTest {
    @Before
    public void setUp() {
        Admin.signIn();
    }

    @Test
    public void branchStockFiltersByNameAndOpensTheConsignmentOfAProduct() throws Exception {
        OstatokFilialActivity stock = Robolectric.buildActivity(OstatokFilialActivity.class,
                new Intent().putExtra("filial_id", "0")).setup().get();
        Admin.waitFor(() -> stock.adapter.getItemCount() > 0);
        RecyclerView list = stock.findViewById(R.id.rv_report);

        ((SearchView) stock.searchItem.getActionView()).setQuery("nordic", false);
        Admin.waitFor(() -> stock.adapter.getItemCount() == 2);
        assertEquals(2, stock.adapter.getItemCount());
        View trousers = Admin.row(list, 0);
        assertEquals("Trousers Nordic Wool", Admin.text(trousers, R.id.tvName));
        assertEquals("8/5", Admin.text(trousers, R.id.tvSumm));

        trousers.findViewById(R.id.list_row_getail).performClick();
        Intent next = shadowOf(stock).getNextStartedActivity();
        assertEquals("105", next.getStringExtra("products_id"));

        RealizaciaActivity realiz = Robolectric.buildActivity(RealizaciaActivity.class, next).setup().get();
        Admin.waitFor(() -> realiz.adapter.getItemCount() == 2);
        RecyclerView rows = realiz.findViewById(R.id.rv_report);
        assertEquals("Vera Kim", Admin.text(Admin.row(rows, 0), R.id.tvName));
        assertEquals("4", Admin.text(Admin.row(rows, 0), R.id.tvSumm));
    }
}
