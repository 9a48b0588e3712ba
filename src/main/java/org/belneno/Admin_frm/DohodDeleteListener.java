/*
 * Confirm-button handler for the delete dialog of DohodDetailActivity. It disables the button and
 * hides the delete menu item. It then puts the id of the selected entry into the activity's shared
 * requestJson object, posts its string form to deleteUrl and hides the dialog. The activity
 * handles the reply.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import org.json.JSONException;

public final class DohodDeleteListener implements View.OnClickListener {
    public final DohodDetailActivity activity;
    public final Button confirmButton;
    public final AlertDialog dialog;

    public DohodDeleteListener(DohodDetailActivity activity, Button confirmButton, AlertDialog dialog) {
        this.activity = activity;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        //удаляем запись на сервере
        confirmButton.setEnabled(false);
        activity.deleteMenuItem.setVisible(false);
        try {
            // selectedIndex must point at an existing entry; the put replaces any id from an
            // earlier delete.
            activity.requestJson.put("id", activity.entries.get(activity.selectedIndex).id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.requestBody = activity.requestJson.toString();
        try {
            activity.postJson(activity.deleteUrl,activity.requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.hide();
    }
}
