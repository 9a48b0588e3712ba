/*
 * Tests the checkout screen against a local shop server reset before each test, for a non-admin
 * customer whose preferences hold a name and a delivery address record. Opening the screen waits
 * for its server answer. Sending an order is expected to finish the screen and start
 * FinishActivity with the new order id, after which the server's cart is checked. Further tests
 * cover a missing address, an admin ordering for a client chosen through a broadcast, and the two
 * buttons on the order-finished screen.
 */
package org.belneno.HomeFragments;

import static org.belneno.TestSupport.post;
import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.belneno.AddressActivity;
import org.belneno.MainActivity;
import org.belneno.Admin_frm.AddedActivity;
import org.belneno.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import prefs.PrefsProvider;
import shop.ShopServer;

/** Checkout of Anna's cart (one piece of product 105 at 3200 less 20%), the order sent, and the screen after it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        prefs = PrefsProvider.get(RuntimeEnvironment.getApplication());
        // requisites_id "1" marks an address as present; the test without an address overrides it
        // with "0".
        prefs.edit().putString("userid", "2").putString("filial_id", "2").putString("selfAdmin", "0")
                .putString("my_userName", "Anna").putString("my_userLastName", "Ivanova").putString("requisites_id", "1")
                .putString("address", "Moscow").putString("my_kargo", "CDEK").putString("my_persCode", "4510 123456").commit();
    }

    private CheckOutActivity openCheckout() throws InterruptedException {
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // responseJson is set once the checkout data arrives, so the counts and the sum are filled
        // afterwards.
        waitFor(() -> checkout.responseJson != null);
        return checkout;
    }

    private static String sentOrder(CheckOutActivity checkout) throws InterruptedException {
        checkout.findViewById(R.id.tv_sendOrder).performClick();
        // The order is sent asynchronously, and the screen finishing marks its answer.
        waitFor(checkout::isFinishing);
        // This reads the next started activity, so any intent started earlier must already have
        // been taken.
        Intent finish = shadowOf(checkout).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        return finish.getStringExtra("orderid");
    }

    @Test
    public void checkoutShowsTheCountsAndSumAndSendsTheOrder() throws Exception {
        CheckOutActivity checkout = openCheckout();
        assertEquals("1", checkout.modelCount.getText().toString());
        assertEquals("1", checkout.allCount.getText().toString());
        // One piece at 3200 less 20% is 3200 × 0.8 = 2560, shown with a yen sign.
        assertEquals("2560\u00a5", checkout.allSum.getText().toString());
        assertEquals(View.VISIBLE, checkout.hasAddressLayout.getVisibility());
        // The name is the first and last name from the preferences, joined by a space.
        assertEquals("Anna Ivanova", checkout.userNameView.getText().toString());
        checkout.addressCard.performClick();
        // Taking this intent here leaves FinishActivity as the next one for sentOrder.
        assertEquals(AddressActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        String orderId = sentOrder(checkout);
        assertFalse(orderId.equals("0"));
        assertEquals("0", prefs.getString("cart_cnt", ""));
        // Both the stored count and the server's cart are empty after the order.
        assertEquals(0, post("dragon_show_cart", new JSONObject().put("userid", "2")).getJSONArray("products_list").length());
    }

    @Test
    public void withoutAnAddressTheUserIsToldAndNothingIsSent() throws Exception {
        prefs.edit().putString("requisites_id", "0").commit();
        CheckOutActivity checkout = openCheckout();
        assertEquals(View.VISIBLE, checkout.noAddressLayout.getVisibility());

        checkout.findViewById(R.id.tv_sendOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        // No activity starts, and the server's cart still holds its one line.
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals(1, post("dragon_show_cart", new JSONObject().put("userid", "2")).getJSONArray("products_list").length());
    }

    @Test
    public void anAdminSendsTheCartAsTheChosenClientsOrder() throws Exception {
        prefs.edit().putString("userid", "1").putString("filial_id", "0").putString("selfAdmin", "1").commit();
        // The admin's cart is filled directly on the server before the screen opens, with product
        // 101 in size M.
        post("dragon_add_cart", new JSONObject().put("userid", "1").put("prodId", "101").put("count", "1").put("size", "M")
                .put("svoy", "1").put("filial_id", "0"));
        CheckOutActivity checkout = openCheckout();
        assertEquals(View.VISIBLE, checkout.adminLayout.getVisibility());
        checkout.findViewById(R.id.cv_user).performClick();
        assertEquals(AddedActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        // The broadcast carries the chosen client's name and id, as the chooser screen reports
        // them; the screen shows the name once it receives it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("belneno.MainActivity")
                .putExtra("action", "AddedOptovik").putExtra("username", "Boris").putExtra("mId", "3"));
        waitFor(() -> "Boris".equals(checkout.addUsernameView.getText().toString()));

        String orderId = sentOrder(checkout);
        // The order is looked up under the client's id 3, showing that it was saved for the client
        // rather than for the admin.
        JSONObject lines = post("dragon_order_detail", new JSONObject().put("userid", "3").put("orderid", orderId));
        assertEquals("101", lines.getJSONArray("products_list").getJSONObject(0).getString("prodid"));
    }

    @Test
    public void theOrderScreenLeadsToTheOrdersOrBackToTheShop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class).putExtra("orderid", "5010");
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        assertEquals("5010", finish.<android.widget.TextView>findViewById(R.id.tv_orderid).getText().toString());
        finish.zakaziLayout.performClick();
        Intent orders = shadowOf(finish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("getOrders", orders.getStringExtra("myExtra"));
        assertTrue((orders.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A second instance is built so the other button is checked from a fresh screen.
        FinishActivity again = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        again.pokupkiLayout.performClick();
        assertEquals("getMain", shadowOf(again).getNextStartedActivity().getStringExtra("myExtra"));
    }
}
