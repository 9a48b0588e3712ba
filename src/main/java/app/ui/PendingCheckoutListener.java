/*
 * Keeps the PendingDetailActivity it was created with, as a PendingProductAdapter.OrderListener;
 * the class declares only that field and its constructor.
 */
package app.ui;

import app.adapter.PendingProductAdapter;

import org.belneno.HomeFragments.PendingDetailActivity;

public final class PendingCheckoutListener implements PendingProductAdapter.OrderListener {
    public final PendingDetailActivity activity;

    public PendingCheckoutListener(PendingDetailActivity pendingDetailActivity) {
        this.activity = pendingDetailActivity;
    }
}
