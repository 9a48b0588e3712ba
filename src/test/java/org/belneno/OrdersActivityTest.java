/*
 * Tests OrdersActivity against ShopServer. Signed in as user 2, it should list four orders, show
 * each one's id and status, and open a detail screen chosen by the order's status. Signed out, it
 * should show a sign-in panel that opens LoginSheet. A refresh broadcast after a new order should
 * rebind the rows without leaving a stale status on a pending order.
 */
package org.belneno;

import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.HomeFragments.OrderDetailActivity;
import org.belneno.HomeFragments.PendingDetailActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {

    /**
     * ShopServer is started and reset before every test. The third test adds an order, so without
     * the reset the others would see five orders.
     */
    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
    }

    /**
     * Robolectric does not lay views out, so the list is measured and laid out in a fixed 480×1600
     * box before asking for a view holder. A row outside that box has no holder, and itemView
     * would then throw.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheOrdersAndOpensTheTappedOne() throws Exception {
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").commit();
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // Orders arrive from the server off the main thread, so the test waits until the list is
        // filled.
        waitFor(() -> !activity.orders.isEmpty());
        assertEquals(4, activity.orders.size());
        RecyclerView rv = activity.findViewById(R.id.lvBank_detail);
        assertEquals("5009", ((TextView) row(rv, 0).findViewById(R.id.tvOrderId)).getText().toString());
        // Row 0 (order 5009) should show the str_otprav status text.
        assertEquals(activity.getString(R.string.str_otprav), ((TextView) row(rv, 0).findViewById(R.id.tvStat)).getText().toString());

        row(rv, 0).performClick();
        Intent shipped = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), shipped.getComponent().getClassName());
        assertEquals("5009", shipped.getStringExtra("OrderId"));
        // The status travels to the detail screen as the code string "4", not as the shown text.
        assertEquals("4", shipped.getStringExtra("tvStat"));

        // Row 1 (order 5006) is pending, so the tap should open PendingDetailActivity instead of
        // OrderDetailActivity.
        row(rv, 1).performClick();
        Intent pending = shadowOf(activity).getNextStartedActivity();
        assertEquals(PendingDetailActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("5006", pending.getStringExtra("OrderId"));
    }

    @Test
    public void signedOutUserIsAskedToSignIn() {
        // No user id is stored, so the screen should show the sign-in panel instead of the order
        // form.
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_NoLogin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.oplata_form).getVisibility());
        activity.findViewById(R.id.btn_login).performClick();
        // Idling runs the pending fragment transaction, so LoginSheet can be found by its
        // class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, activity.getSupportFragmentManager().findFragmentByTag(app.ui.LoginSheet.class.getName()) != null);
    }

    @Test
    public void aPendingOrderShowsNoOtherOrdersStatusAfterANewOrder() throws Exception {
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").commit();
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        waitFor(() -> activity.orders.size() == 4);
        RecyclerView rv = activity.findViewById(R.id.lvBank_detail);
        assertEquals("5006", ((TextView) row(rv, 1).findViewById(R.id.tvOrderId)).getText().toString());

        // The test creates a new order for user 2 by calling the server directly, as a second
        // client would.
        TestSupport.post("dragon_success_save", new JSONObject().put("userid", "2").put("filial_id", "2").put("requisites_id", "1"));
        activity.sendBroadcast(new Intent("belneno.MainActivity").putExtra("action", "refreshOrders")); // as the checkout does
        // After the refresh there are five orders, and 5006 moves from row 1 to row 2.
        waitFor(() -> activity.orders.size() == 5);
        assertEquals("5006", ((TextView) row(rv, 2).findViewById(R.id.tvOrderId)).getText().toString());
        // The row that now shows 5006 should have an empty status text, not the status left over
        // from the order bound there before.
        assertEquals("", ((TextView) row(rv, 2).findViewById(R.id.tvStat)).getText().toString());
    }
}
