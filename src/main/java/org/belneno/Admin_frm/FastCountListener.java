/*
 * Sends a changed line count for a fast-sale order. The activity's fields are filled with a JSON
 * body holding the new count, the line's prodId and size, and the order and post ids, and that
 * body is posted to countUrl. The request fields live on the activity and are rebuilt on each
 * call.
 */
package org.belneno.Admin_frm;

import java.io.IOException;

import org.belneno.Counter.IncDecView;
import org.json.JSONException;
import org.json.JSONObject;

// FastDetailActivity's counter listener: a line's new count goes to the server (dragon_ios_fastCnt);
// the reply (ChfastCnt) is handled by FastDetailMessageHandler.
public final class FastCountListener implements ProductItemAdapter.OnProductLongClickListener {
    /**
     * Declared as Object and cast back to FastDetailActivity on each call.
     */
    public final Object target;

    public FastCountListener(FastDetailActivity target) {
        this.target = target;
    }

    @Override
    public final void submitCounterData(final IncDecView view, int pos) {
        final FastDetailActivity act;
        act = (FastDetailActivity)this.target;
        // A new object on each call, so no key from an earlier line is carried over.
        act.requestJson = new JSONObject();
        try {
            act.requestJson.put("mycnt", view.getCounterValue());
            // pos indexes act.bags, so it must match the adapter's order for that list.
            act.requestJson.put("prodId", act.bags.get(pos).prodId);
            act.requestJson.put("orderid", act.orderId);
            act.requestJson.put("postId", act.postId);
            act.requestJson.put("mysize", act.bags.get(pos).size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        act.requestBody = act.requestJson.toString();
        try {
            // A failed send is only logged; the counter keeps its new value.
            act.postRequest(act.countUrl, act.requestBody);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The list is disabled after the request is handed off, even when the JSON build or the
        // send was only logged as failed.
        act.bagList.setEnabled(false);
    }
}
