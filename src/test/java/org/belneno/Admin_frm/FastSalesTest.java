/*
 * Robolectric tests for the fast-sale and jewellery order lists, an order's suppliers, and one
 * supplier's lines, all against a freshly reset ShopServer. The order list's click starts the
 * suppliers screen, and the supplier click starts the lines screen with OrderId and PostId extras.
 * Most tests open the lines screen directly through openLines. Those tests then change counts
 * through the IncDecView buttons, confirm removals in SweetAlert dialogs, or drive the menu. Two
 * tests feed the screens' handlers an empty reply to check that the lists stay unchanged.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.text;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.belneno.Counter.IncDecView;
import org.belneno.HomeFragments.RemotePDFActivity;
import org.belneno.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** Fast sales and jewellery (FastBay/GoldBay), an order's suppliers (FastPostav) and one supplier's lines (FastDetail). */
@RunWith(RobolectricTestRunner.class)
public class FastSalesTest {

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
    }

    /** Order 5007, supplier 1 (Fabrika Lotos, sent to the supplier): two lines, 101 S x2 and 103 L x1. */
    private FastDetailActivity openLines() throws Exception {
        // Stat "1" marks the order as already sent to the supplier, and the lines request uses the
        // OrderId and PostId extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastDetailActivity.class)
                .putExtra("OrderId", "5007").putExtra("PostavName", "Fabrika Lotos").putExtra("PostId", "1").putExtra("Stat", "1");
        FastDetailActivity detail = Robolectric.buildActivity(FastDetailActivity.class, intent).setup().get();
        // The lines arrive asynchronously; the seeded order has two, so callers can index rows 0
        // and 1 straight away.
        waitFor(() -> detail.bags.size() == 2);
        return detail;
    }

    @Test
    public void opensAnOrdersSuppliersAndTheirLinesFromTheFastSales() throws Exception {
        FastBayActivity fast = Robolectric.buildActivity(FastBayActivity.class).setup().get();
        RecyclerView orders = fast.findViewById(R.id.rv_fast);
        waitFor(() -> orders.getAdapter().getItemCount() > 0);
        assertEquals("5007", ((TextView) row(orders, 0).findViewById(R.id.tvOrderId)).getText().toString());
        row(orders, 0).performClick();

        // Each next screen is built from the intent the previous screen started, so the extras it
        // passes are the ones under test.
        FastPostavActivity postav = Robolectric.buildActivity(FastPostavActivity.class, shadowOf(fast).getNextStartedActivity()).setup().get();
        RecyclerView suppliers = postav.findViewById(R.id.rv_fast_postav);
        waitFor(() -> suppliers.getAdapter().getItemCount() == 2);
        assertEquals("Fabrika Lotos", ((TextView) row(suppliers, 0).findViewById(R.id.tvPostavName)).getText().toString());
        row(suppliers, 0).performClick();

        Intent lines = shadowOf(postav).getNextStartedActivity();
        assertEquals("5007", lines.getStringExtra("OrderId"));
        assertEquals("1", lines.getStringExtra("PostId"));
        FastDetailActivity detail = Robolectric.buildActivity(FastDetailActivity.class, lines).setup().get();
        waitFor(() -> detail.bags.size() == 2);
        assertEquals("Track suit Sprint", detail.bags.get(0).name);
    }

    @Test
    public void listsTheJewellery() throws Exception {
        GoldBayActivity gold = Robolectric.buildActivity(GoldBayActivity.class).setup().get();
        RecyclerView orders = gold.findViewById(R.id.rv_fast);
        waitFor(() -> orders.getAdapter().getItemCount() > 0);
        // The jewellery list holds only order 5008, not the fast-sale order 5007.
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals("5008", ((TextView) row(orders, 0).findViewById(R.id.tvOrderId)).getText().toString());
    }

    @Test
    public void changesALinesCount() throws Exception {
        FastDetailActivity detail = openLines();
        IncDecView counter = row(detail.bagList, 0).findViewById(R.id.counter);
        // The first line starts at a count of 2, so one increment must bring it to 3 once the
        // server has answered.
        counter.incrementButton.performClick();
        waitFor(() -> "3".equals(detail.bags.get(0).count));
        assertEquals("3", detail.bags.get(0).count);
    }

    @Test
    public void aLineWithAPriceInCentsShowsItsSum() throws Exception {
        FastDetailActivity detail = openLines();
        // The price is changed in memory only, and the rebind recomputes the sum. 1620.50 times
        // the count of 2 gives 3241.00 with two decimals kept and the yen sign appended.
        detail.bags.get(0).price = "1620.50";
        detail.adapter.notifyDataSetChanged();
        assertEquals("3241.00\u00a5", text(row(detail.bagList, 0), R.id.tvSumm));
    }

    @Test
    public void aReplyWithoutAnActionLeavesTheLinesAsTheyAre() throws Exception {
        FastDetailActivity detail = openLines();
        // An empty JSON object carries no action, and the blank message is dispatched
        // synchronously. The list must keep both lines.
        detail.response = new JSONObject();
        detail.handler.dispatchMessage(new Message());
        assertEquals(2, detail.bags.size());
    }

    @Test
    public void aReplyWithoutAnActionLeavesTheSuppliersAsTheyAre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastPostavActivity.class).putExtra("OrderId", "5007");
        FastPostavActivity postav = Robolectric.buildActivity(FastPostavActivity.class, intent).setup().get();
        waitFor(() -> postav.adapter.getItemCount() == 2);
        postav.response = new JSONObject();
        postav.handler.dispatchMessage(new Message());
        assertEquals(2, postav.adapter.getItemCount());
    }

    @Test
    public void removesALineAfterAConfirmThenTakesItOffSale() throws Exception {
        FastDetailActivity detail = openLines();
        IncDecView counter = row(detail.bagList, 1).findViewById(R.id.counter);
        // The second line has a count of 1, so decrementing it asks for confirmation instead of
        // reaching zero at once.
        counter.decrementButton.performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) latestDialog();
        assertEquals("Вы уверены?", confirm.getTitleText());
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitFor(() -> detail.bags.size() == 1);
        assertEquals("101", detail.bags.get(0).prodId);

        SweetAlertDialog offSale = (SweetAlertDialog) latestDialog();
        assertEquals("Снять с продажи?", offSale.getTitleText());
        offSale.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The off-sale request is done once removeDialog has been set and the confirmation dialog
        // has closed.
        waitFor(() -> detail.removeDialog != null && !offSale.isShowing());
        assertFalse(offSale.isShowing());
    }

    @Test
    public void sharesThePdfAndMarksTheGoodsReceived() throws Exception {
        FastDetailActivity detail = openLines();
        shadowOf(detail).clickMenuItem(R.id.action_fastpdf);
        // The PDF screen is started only after an asynchronous step, so the test waits until a
        // started activity can be peeked.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemotePDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The orderid extra joins the order and supplier ids with a hyphen: 5007 and 1 give
        // "5007-1".
        assertEquals("5007-1", pdf.getStringExtra("orderid"));

        shadowOf(detail).clickMenuItem(R.id.action_prihod);
        ((SweetAlertDialog) latestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Once the goods are marked received, the menu item is hidden so it cannot be sent twice,
        // and a success dialog follows.
        waitFor(() -> !detail.prihodItem.isVisible());
        assertFalse(detail.prihodItem.isVisible());
        assertTrue(latestDialog() instanceof SweetAlertDialog);
        assertEquals("Good job!", ((SweetAlertDialog) latestDialog()).getTitleText());
    }
}
