/*
 * Keeps the PendingDetailActivity for PendingProductAdapter's detail callback; the class declares
 * no method of its own.
 */
package app.ui;

import app.adapter.PendingProductAdapter;

import org.belneno.HomeFragments.PendingDetailActivity;

public final class PendingDetailClickListener implements PendingProductAdapter.DetailClickListener {
    public final PendingDetailActivity activity;

    public PendingDetailClickListener(PendingDetailActivity pendingDetailActivity) {
        this.activity = pendingDetailActivity;
    }
}
