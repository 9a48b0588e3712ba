/*
 * Keeps the PendingDetailActivity it was built with, as a PendingProductAdapter.OrderListener;
 * only that field and its constructor are declared here.
 */
package app.ui;

import app.adapter.PendingProductAdapter;

import org.belneno.HomeFragments.PendingDetailActivity;

public final class PendingRemoveListener implements PendingProductAdapter.OrderListener {
    public final PendingDetailActivity activity;

    public PendingRemoveListener(PendingDetailActivity pendingDetailActivity) {
        this.activity = pendingDetailActivity;
    }
}
