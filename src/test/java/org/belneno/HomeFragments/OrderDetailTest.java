/*
 * Robolectric tests for the two order-detail screens, run against the local ShopServer with user 2
 * signed in. They check that a sent order lists its lines and that its PDF menu starts
 * RemotePDFActivity. They check that a pending order's counters change a line's count or remove
 * the line, and that each change is broadcast to the orders list. They also check that a pending
 * line opens its product page. Each test waits until the activity's items list is filled from the
 * server, then lays out the RecyclerView so that its rows exist and can be clicked.
 */
package org.belneno.HomeFragments;

import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.Counter.IncDecView;
import org.belneno.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import prefs.PrefsProvider;
import shop.ShopServer;

/** Anna's orders: 5001 (sent: 101 M at 2160, 107 L) and 5006 (not processed yet: 106 L at 2100, 102 M at 1600). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() {
        // The server is reset before each test so that changes from an earlier test (counts,
        // removed lines) don't change this test's order data.
        ShopServer.start();
        ShopServer.reset();
        // commit() writes the user id synchronously, so the activity built later in the test
        // already sees it; user 2 owns orders 5001 and 5006.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").putString("svoy", "2").commit();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out. Laying it out at
     * exactly 1080x1920 binds the visible rows, and getChildAt(i) then matches adapter position i
     * only because the list has not been scrolled.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    @Test
    public void orderDetailListsTheLinesAndItsPdfMenuOpensThePdf() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("OrderId", "5001").putExtra("tvStat", "4");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The lines arrive asynchronously from the server, so this polls until both lines of order
        // 5001 are in the list.
        waitFor(() -> detail.items.size() == 2);
        assertEquals("Track suit Sprint", ((TextView) row(detail.recyclerView, 0).findViewById(R.id.tvProdName)).getText().toString());
        assertEquals("2160\u00a5", ((TextView) row(detail.recyclerView, 0).findViewById(R.id.tvPrice)).getText().toString());

        // clickMenuItem runs the activity's options-item handling, just as a tap on the toolbar
        // item would.
        shadowOf(detail).clickMenuItem(R.id.action_pdf);
        // The PDF activity may be started only after asynchronous work, so this waits for it
        // before taking the intent out of the queue.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemotePDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("5001", pdf.getStringExtra("orderid"));
        assertEquals("share_order", pdf.getStringExtra("act"));
    }

    @Test
    public void aPendingOrderChangesACountAndRemovesALineAndTellsTheOrdersList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingDetailActivity.class).putExtra("OrderId", "5006");
        PendingDetailActivity pending = Robolectric.buildActivity(PendingDetailActivity.class, intent).setup().get();
        waitFor(() -> pending.items.size() == 2);

        ((IncDecView) row(pending.recyclerView, 0).findViewById(R.id.counter)).incrementButton.performClick();
        // One increment raises the first line (106 L at 2100) from 1 to 2, so its line price
        // becomes 2 × 2100 = 4200. The order total becomes 4200 + 1600 = 5800.
        waitFor(() -> "2".equals(pending.items.get(0).myCount));
        assertEquals("4200", pending.items.get(0).allPrice);
        assertEquals("5800", lastOrdersBroadcast().getStringExtra("sumTotall"));

        ((IncDecView) row(pending.recyclerView, 1).findViewById(R.id.counter)).decrementButton.performClick();
        waitFor(() -> pending.items.size() == 1);
        Intent totals = lastOrdersBroadcast();
        assertEquals("4200", totals.getStringExtra("sumTotall"));
        assertEquals("5006", totals.getStringExtra("orderid"));
    }

    @Test
    public void aPendingOrdersLineOpensItsProductPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingDetailActivity.class).putExtra("OrderId", "5006");
        PendingDetailActivity pending = Robolectric.buildActivity(PendingDetailActivity.class, intent).setup().get();
        waitFor(() -> pending.items.size() == 2);
        row(pending.recyclerView, 0).performClick();

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // Android starts it with the app
        // The product page is built from the exact intent the row click started, so this checks
        // that its extras are enough to load the product.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(pending).getNextStartedActivity()).setup().get();
        assertEquals("Chinos Belneno", detail.productNameView.getText().toString());
    }

    /**
     * Returns the most recent broadcast recorded by the application's shadow and asserts that it
     * is the "chCntPend" update. It throws if nothing has been broadcast yet.
     */
    private static Intent lastOrdersBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("chCntPend", last.getStringExtra("action"));
        return last;
    }
}
