/*
 * Follows the admin through branch stock. The branch list opens OstatokFilialActivity with the
 * chosen branch id. Typing in the search box narrows that stock by product name. A product row's
 * detail button then opens RealizaciaActivity with that product id. Each step is built from the
 * intent the previous screen started.
 */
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
import org.robolectric.RuntimeEnvironment;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BranchStockTest {
    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        AdminTestSupport.signInAsAdmin(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chooseABranchFilterItsStockByNameAndOpenAProductsConsignment() throws Exception {
        ReportFilialiActivity branches = Robolectric.buildActivity(ReportFilialiActivity.class).setup().get();
        RecyclerView choice = branches.findViewById(R.id.rv_filial);
        // Three branches are listed, and row 0 carries filial_id "0".
        assertEquals(3, choice.getAdapter().getItemCount());
        AdminTestSupport.row(choice, 0).performClick();
        Intent open = shadowOf(branches).getNextStartedActivity();
        assertEquals("0", open.getStringExtra("filial_id"));

        OstatokFilialActivity stock = Robolectric.buildActivity(OstatokFilialActivity.class, open).setup().get();
        AdminTestSupport.waitFor(() -> stock.adapter.getItemCount() > 0);
        RecyclerView list = stock.findViewById(R.id.rv_report);

        ((SearchView) stock.searchItem.getActionView()).setQuery("nordic", false);
        // Filtering runs asynchronously, and two products match "nordic".
        AdminTestSupport.waitFor(() -> stock.adapter.getItemCount() == 2);
        assertEquals(2, stock.adapter.getItemCount());
        View trousers = AdminTestSupport.row(list, 0);
        assertEquals("Trousers Nordic Wool", AdminTestSupport.text(trousers, R.id.tvName));
        assertEquals("8/5", AdminTestSupport.text(trousers, R.id.tvSumm));

        trousers.findViewById(R.id.list_row_getail).performClick();
        Intent next = shadowOf(stock).getNextStartedActivity();
        // The trousers row opens the consignment screen for product id "105", where two rows are
        // expected.
        assertEquals("105", next.getStringExtra("products_id"));

        RealizaciaActivity realiz = Robolectric.buildActivity(RealizaciaActivity.class, next).setup().get();
        AdminTestSupport.waitFor(() -> realiz.adapter.getItemCount() == 2);
        RecyclerView rows = realiz.findViewById(R.id.rv_report);
        assertEquals("Vera Kim", AdminTestSupport.text(AdminTestSupport.row(rows, 0), R.id.tvName));
        assertEquals("4", AdminTestSupport.text(AdminTestSupport.row(rows, 0), R.id.tvSumm));
    }
}
