/*
 * Sends a removal request when the confirm button of a dialog is clicked. It writes into the given
 * FastDetailActivity's shared dialog, request object and body fields, then posts OrderId, PostId
 * and prodId to removeUrl through the activity's asynchronous postRequest.
 */
package org.belneno.Admin_frm;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class RemoveConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    private final FastDetailActivity activity;

    public RemoveConfirmListener(FastDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(SweetAlertDialog dialog) {
        // prodId must already be set on the activity, because its current value is sent.
        activity.removeDialog = dialog;
        activity.requestJson = new JSONObject();
        try { activity.requestJson.put("OrderId", activity.orderId);
            activity.requestJson.put("PostId", activity.postId);
            activity.requestJson.put("prodId", activity.prodId);
        } catch (JSONException e) { e.printStackTrace(); }
        activity.requestBody = activity.requestJson.toString();
        try {
            activity.postRequest(activity.removeUrl, activity.requestBody);
        } catch (IOException e) { e.printStackTrace(); }
    }
}
