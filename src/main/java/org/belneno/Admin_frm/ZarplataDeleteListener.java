/*
 * Confirm-button handler for the ZarplataDetailActivity delete dialog. It disables the button and
 * hides the delete menu item. It then adds the id of entries[selectedPosition] to the activity's
 * shared requestParams, posts their string form to deleteUrl and hides the dialog. The list
 * changes only later, when the activity's handler receives the delete reply.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import org.json.JSONException;

public final class ZarplataDeleteListener implements View.OnClickListener {
    public final ZarplataDetailActivity activity;
    public final Button confirmButton;
    public final AlertDialog dialog;

    public ZarplataDeleteListener(ZarplataDetailActivity activity, Button confirmButton, AlertDialog dialog) {
        this.activity = activity;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        confirmButton.setEnabled(false);
        activity.deleteItem.setVisible(false);
        try {
            activity.requestParams.put("id", activity.entries.get(activity.selectedPosition).id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.requestJson = activity.requestParams.toString();
        try {
            activity.sendPost(activity.deleteUrl, activity.requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.hide();
    }
}
