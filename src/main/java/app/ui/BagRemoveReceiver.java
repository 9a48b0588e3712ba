/*
 * Removes a product from the bag screen when a broadcast names it in the favProdId extra, then
 * shows either the list and total panel or the empty view, depending on whether rows remain. The
 * lookup always passes "0" as the size, and an id that findItemIndex does not match changes
 * nothing.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.belneno.HomeFragments.BagActivity;

public final class BagRemoveReceiver extends BroadcastReceiver {

    public final BagActivity activity;

    public BagRemoveReceiver(BagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra yields null, which is passed to findItemIndex unchanged.
        String favProdId = intent.getStringExtra("favProdId");
        int pos = activity.findItemIndex(favProdId, "0");
        if (pos >= 0) {
            activity.bagItems.remove(pos);
            // The whole list is refreshed here, whereas the handler's del_cart path notifies only
            // the removed position.
            activity.bagAdapter.notifyDataSetChanged();
            if (activity.bagItems.size() > 0) {
                activity.bagList.setVisibility(View.VISIBLE);
                activity.totalPanel.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
            } else {
                activity.bagList.setVisibility(View.GONE);
                activity.totalPanel.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
