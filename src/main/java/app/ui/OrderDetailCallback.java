/*
 * Keeps the OrderDetailActivity it was created with, as an OrderAdapter.OrderListener; only that
 * field and the constructor are declared here.
 */
package app.ui;

import app.adapter.OrderAdapter;

import org.belneno.HomeFragments.OrderDetailActivity;

public final class OrderDetailCallback implements OrderAdapter.OrderListener {
    public final OrderDetailActivity activity;

    public OrderDetailCallback(OrderDetailActivity orderDetailActivity) {
        this.activity = orderDetailActivity;
    }
}
