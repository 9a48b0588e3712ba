/*
 * Cancellable tied to one OrderAdapter and one Runnable; cancel drops every pending post of that
 * exact Runnable from the adapter's handler.
 */
package app.ui.tasks;

import cancellation.Cancellable;

// Removes a pending callback from the owner's handler when cancelled.
public final class ViewCallbackCanceller implements Cancellable {
    public final OrderAdapter view;

    public final Runnable callback;

    public ViewCallbackCanceller(OrderAdapter receiver, Runnable callback) {
        this.view = receiver;
        this.callback = callback;
    }

    @Override
    public final void cancel() {
        OrderAdapter adapter = this.view;
        Runnable cb = this.callback;

        // Matching is by Runnable identity, so only the instance given at construction is removed,
        // and a callback that has already run is unaffected.
        adapter.handler.removeCallbacks(cb);
    }
}
