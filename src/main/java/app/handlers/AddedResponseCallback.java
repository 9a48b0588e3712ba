package app.handlers;

import android.os.Message;

import java.io.IOException;

import org.belneno.Admin_frm.AddedActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddedResponseCallback implements nu.f_2 {

    public final AddedActivity activity;

    public AddedResponseCallback(AddedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(ru.e_2 call, nu.e0_2 response) {
        String bodyString = response.J.k();
        try {
            this.activity.response = new JSONObject(bodyString);

            AddedActivity addedActivity = this.activity;
            addedActivity.responseArray = addedActivity.response.getJSONArray("resp_det");

            Message msg = new Message();
            msg.obj = "aa";
            this.activity.refreshHandler.sendMessage(msg);
        } catch (JSONException j) {
            // a malformed reply is ignored
        }
    }

    @Override
    public final void b(ru.e_2 call, IOException iOException) {
        call.cancel();
    }
}
