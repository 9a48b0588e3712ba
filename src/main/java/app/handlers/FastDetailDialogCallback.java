/*
 * Runs when the user confirms the SweetAlert dialog. It builds a JSON request naming the order,
 * the post, and the product and size at the bound list position, then posts it to the activity's
 * delete URL.
 */
package app.handlers;

import java.io.IOException;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.belneno.Admin_frm.FastDetailActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class FastDetailDialogCallback implements SweetAlertDialog.OnSweetClickListener {
    public final FastDetailActivity activity;
    public final int position;

    public FastDetailDialogCallback(FastDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        // Kept on the activity so the reply handler can cancel this dialog once the server
        // answers.
        activity.shareDialog = dialog;
        activity.requestJson = new JSONObject();
        try {
            activity.requestJson.put("orderid", activity.orderId);
            // position must still index bags; if the list has shrunk since the dialog opened, get
            // throws.
            activity.requestJson.put("prodId", activity.bags.get(position).prodId);
            activity.requestJson.put("mysize", activity.bags.get(position).size);
            activity.requestJson.put("postId", activity.postId);
        } catch (JSONException ex) { ex.printStackTrace(); }
        // If a put failed, the body still holds the keys added before the failure.
        activity.requestBody = activity.requestJson.toString();
        try {
            activity.postRequest(activity.deleteUrl, activity.requestBody);
        } catch (IOException ex) { ex.printStackTrace(); }
    }
}
