package click;

import android.view.View;

import java.io.IOException;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.belneno.HomeFragments.CheckOutActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

/** Checkout's "send order": the order goes out with the chosen address, or, for an admin, with the chosen client. */
public final class CreateAccountClick implements View.OnClickListener {
    public final int kind;
    public final CheckOutActivity activity;

    public CreateAccountClick(int kind, CheckOutActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CheckOutActivity a = activity;
        boolean admin = !a.selfAdmin.equals("0");
        Object address = a.addressCard.getTag();
        if (admin ? a.optovikId == null : address == null || address.equals("0")) {
            SweetAlertDialog dialog = new SweetAlertDialog(a, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText(a.getString(R.string.str_oformlenie));
            dialog.setContentText(a.getString(admin ? R.string.str_no_client : R.string.str_no_address));
            dialog.show();
            return;
        }
        a.requestJson = new JSONObject();
        try {
            a.requestJson.put("userid", a.userId);
            a.requestJson.put("filial_id", a.filialId);
            a.requestJson.put("requisites_id", admin ? "0" : address);
            if (admin) {
                a.requestJson.put("optovikId", a.optovikId);
            }
            a.requestBody = a.requestJson.toString();
            a.requestCheckout(admin ? a.saveOptUrl : a.saveUrl, a.requestBody);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
