/*
 * Reacts to a change in a pending order item's counter by sending the new count to the server. It
 * rebuilds the activity's requestJson and requestBody from the activity's user and order ids and
 * from the item at the given position. It then posts them to changeCountUrl through the activity's
 * postJson and disables the activity's RecyclerView.
 */
package app.ui;

import app.adapter.PendingProductAdapter;

import java.io.IOException;

import org.belneno.Counter.IncDecView;
import org.belneno.HomeFragments.PendingDetailActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingCounterListener implements PendingProductAdapter.CounterListener {
    public final PendingDetailActivity activity;

    public PendingCounterListener(PendingDetailActivity pendingDetailActivity) {
        this.activity = pendingDetailActivity;
    }

    @Override
    public final void onCounterChanged(IncDecView view, int position) {
        this.activity.requestJson = new JSONObject();
        try {
            this.activity.requestJson.put("userid", this.activity.userId);
            this.activity.requestJson.put("mycnt", view.getCounterValue());
            // position must be a valid index into items, or get throws IndexOutOfBoundsException
            // before anything is posted.
            this.activity.requestJson.put("prodId", this.activity.items.get(position).prodId);
            this.activity.requestJson.put("svoy", this.activity.items.get(position).svoy);
            this.activity.requestJson.put("orderid", this.activity.orderId);
            this.activity.requestJson.put("mysize", this.activity.items.get(position).sizes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.activity.requestBody = this.activity.requestJson.toString();
        try {
            activity.postJson(activity.changeCountUrl, activity.requestBody);
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Disabled right after postJson returns; this class never enables it again.
        this.activity.recyclerView.setEnabled(false);
    }
}
