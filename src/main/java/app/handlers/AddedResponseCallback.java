/*
 * Handles the reply to an OkHttp request for AddedActivity by parsing the body as JSON. It stores
 * both the whole object and its "resp_det" array on the activity, then notifies the activity's
 * refreshHandler.
 */
package app.handlers;

import android.os.Message;

import java.io.IOException;

import org.belneno.Admin_frm.AddedActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddedResponseCallback implements okhttp3.Callback {

    public final AddedActivity activity;

    public AddedResponseCallback(AddedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        String bodyString = response.body().string();
        try {
            this.activity.response = new JSONObject(bodyString);

            AddedActivity addedActivity = this.activity;
            // A reply without a "resp_det" array throws JSONException here, so no message is sent
            // and the activity keeps its previous data.
            addedActivity.responseArray = addedActivity.response.getJSONArray("resp_det");

            Message msg = new Message();
            msg.obj = "aa";
            // Both fields are assigned before this message is sent, so the handler finds the new
            // reply when it runs.
            this.activity.refreshHandler.sendMessage(msg);
        } catch (JSONException e) {
            // a malformed reply is ignored
        }
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException iOException) {
        // On a network failure nothing is stored and no refresh message is sent.
        call.cancel();
    }
}
