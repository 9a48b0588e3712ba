/*
 * Checks checkout's choice before sending the order. Anyone whose selfAdmin is not "0" counts as
 * an admin and needs optovikId set. Others need an address card tag that is non-null and not "0";
 * a missing choice shows a warning and stops. The request carries userid, filial_id and
 * requisites_id, which is the address tag or "0" for admins. Admins also send optovikId, and their
 * order goes to saveOptUrl rather than saveUrl.
 */
package click;

import android.view.View;

import java.io.IOException;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.belneno.HomeFragments.CheckOutActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

/** Checkout's "send order": the order goes out with the chosen address, or, for an admin, with the chosen client. */
public final class SendOrderClick implements View.OnClickListener {
    public final CheckOutActivity activity;

    public SendOrderClick(CheckOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean admin = !activity.selfAdmin.equals("0");
        Object address = activity.addressCard.getTag();
        if (admin ? activity.optovikId == null : address == null || address.equals("0")) {
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(activity.getString(R.string.str_oformlenie));
            dialog.setContentText(activity.getString(admin ? R.string.str_no_client : R.string.str_no_address));
            dialog.show();
            return;
        }
        // The JSON and its string form are stored on the activity, so they stay readable after the
        // request goes out.
        activity.requestJson = new JSONObject();
        try {
            activity.requestJson.put("userid", activity.userId);
            activity.requestJson.put("filial_id", activity.filialId);
            activity.requestJson.put("requisites_id", admin ? "0" : address);
            if (admin) {
                activity.requestJson.put("optovikId", activity.optovikId);
            }
            activity.requestBody = activity.requestJson.toString();
            activity.requestCheckout(admin ? activity.saveOptUrl : activity.saveUrl, activity.requestBody);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
