package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.post;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.belneno.HomeFragments.OrderDetailActivity;
import org.belneno.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** Wholesale buyers and suppliers (OptovikiActivity): list, search, payment, password, orders, payments table. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
    private OptovikiActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(OptovikiActivity.class).setup().get();
        list = activity.findViewById(R.id.lvOptoviki);
        // The reset data has two wholesale buyers. Reaching that count means the first load has
        // finished.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    private String text(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsBuyersThenSuppliers() throws Exception {
        assertEquals("Boris Lebedev", text(0, R.id.tvName));
        // Switching to suppliers reloads the list with supplier rows.
        activity.findViewById(R.id.rb_postavs).performClick();
        waitFor(() -> "Fabrika Lotos".equals(text(0, R.id.tvName)));
        assertEquals("Fabrika Lotos", text(0, R.id.tvName));
    }

    @Test
    public void findsAClientThroughTheSuggestions() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_search_klient);
        Dialog search = latestDialog();
        ((EditText) search.findViewById(R.id.edt_tool_search)).setText("Vera");
        ListView suggestions = search.findViewById(R.id.list_search);
        // The suggestion list's items are the plain name strings. Picking one narrows the main
        // list to that client.
        waitFor(() -> suggestions.getCount() == 1 && "Vera Kim".equals(suggestions.getItemAtPosition(0)));
        shadowOf(suggestions).performItemClick(0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Vera Kim", text(0, R.id.tvName));
    }

    @Test
    public void recordsAPaymentOnAlipayOrOnTheChosenBank() throws Exception {
        // The debt is read before paying, so the checks rest only on the amounts paid.
        long debt = Long.parseLong(text(0, R.id.tvDolg));
        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.admin_pay);
        Dialog pay = latestDialog();
        // With no bank picked, the payment dialog defaults to Alipay.
        assertEquals("Alipay", ((TextView) pay.findViewById(R.id.et_Bank)).getText().toString());
        ((EditText) pay.findViewById(R.id.et_sum)).setText("700");
        pay.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Long.parseLong(text(0, R.id.tvDolg)) != debt);
        assertEquals(debt - 700, Long.parseLong(text(0, R.id.tvDolg)));

        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.admin_pay);
        Dialog second = latestDialog();
        // The second payment picks its bank from the list through list_row_getail2.
        second.findViewById(R.id.et_Bank).performClick();
        row(activity.bankList, 0).findViewById(R.id.list_row_getail2).performClick();
        assertEquals("ABC Bank", ((TextView) second.findViewById(R.id.et_Bank)).getText().toString());
        // rb_poln fills in the whole remaining debt, debt - 700. rb_cast then lets a partial
        // amount of 1000 be typed.
        second.findViewById(R.id.rb_poln).performClick();
        assertEquals(String.valueOf(debt - 700), ((EditText) second.findViewById(R.id.et_sum)).getText().toString());
        second.findViewById(R.id.rb_cast).performClick();
        ((EditText) second.findViewById(R.id.et_sum)).setText("1000");
        second.findViewById(R.id.btnOk).performClick();
        waitFor(() -> Long.parseLong(text(0, R.id.tvDolg)) != debt - 700);
        // Both payments together lower the debt by 700 + 1000 = 1700.
        assertEquals(debt - 1700, Long.parseLong(text(0, R.id.tvDolg)));
    }

    @Test
    public void givesABuyerANewPassword() throws Exception {
        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.admin_chench_psw);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_newpsw)).setText("boris999");
        dialog.findViewById(R.id.btnOk).performClick();
        JSONObject login = new JSONObject().put("email", "boris@belneno.test").put("password", "boris999");
        // The new password is proven by logging in through the server. A failed request counts as
        // not yet done, so the wait keeps polling.
        waitFor(() -> {
            try {
                return post("android_login", login).getJSONArray("login").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, post("android_login", login).getJSONArray("login").length());
    }

    @Test
    public void opensABuyersOrdersAndPaymentsTable() throws Exception {
        row(list, 0).performClick();
        shadowOf(activity).clickMenuItem(R.id.admin_orders);
        Intent orders = shadowOf(activity).getNextStartedActivity();
        // Boris Lebedev, row 0, has client id "3".
        assertEquals("3", orders.getStringExtra("klientId"));
        AdminOrdersActivity ordersScreen = Robolectric.buildActivity(AdminOrdersActivity.class, orders).setup().get();
        RecyclerView orderList = ordersScreen.findViewById(R.id.lvBank_detail);
        waitFor(() -> orderList.getAdapter().getItemCount() > 0);
        // The detail icon of an order opens OrderDetailActivity with an "OrderId" extra.
        row(orderList, 0).findViewById(R.id.list_row_getail).performClick();
        Intent detail = shadowOf(ordersScreen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("OrderId"));

        // A long click on the same client opens the payments table for user "3".
        row(list, 0).performLongClick();
        Intent table = shadowOf(activity).getNextStartedActivity();
        assertEquals(OplataTableActivity.class.getName(), table.getComponent().getClassName());
        assertEquals("3", table.getStringExtra("userId"));
    }
}
