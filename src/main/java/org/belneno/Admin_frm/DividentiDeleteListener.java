/*
 * Confirm-button handler for the delete dialog of DividentiDetailActivity. It disables the button
 * and hides the activity's delete menu item. It then writes the selected item's id into the
 * activity's shared requestBody JSON, posts its string form to deleteUrl and hides the dialog. Any
 * processing of the server's reply happens in the activity.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import org.json.JSONException;

public final class DividentiDeleteListener implements View.OnClickListener {
    public final DividentiDetailActivity activity;
    public final Button confirmButton;
    public final AlertDialog dialog;

    public DividentiDeleteListener(DividentiDetailActivity activity, Button confirmButton, AlertDialog dialog) {
        this.activity = activity;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        //удаляем запись на сервере
        confirmButton.setEnabled(false);
        activity.deleteItem.setVisible(false);
        try {
            // selectedIndex must point at an existing item; the put replaces any id left from an
            // earlier delete.
            activity.requestBody.put("id", activity.items.get(activity.selectedIndex).id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.lastRequestBody = activity.requestBody.toString();
        try {
            activity.postJson(activity.deleteUrl, activity.lastRequestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.hide();
    }
}
