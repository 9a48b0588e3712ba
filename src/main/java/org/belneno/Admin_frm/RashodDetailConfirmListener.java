/*
 * Handles confirming the delete of the selected row. It disables the confirm button and hides the
 * delete menu item, which keeps the action from being started again from this screen. It then puts
 * the selected row's id into the activity's requestParams, serializes it into requestBody, sends
 * it to deleteUrl, and hides the dialog.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import org.json.JSONException;

public final class RashodDetailConfirmListener implements View.OnClickListener
{
    public final RashodDetailActivity activity;
    public final AlertDialog dialog;
    public final Button button;

    public RashodDetailConfirmListener(RashodDetailActivity activity, Button button, AlertDialog dialog)
    {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this.button.setEnabled(false);
        this.activity.deleteItem.setVisible(false);
        try {
            // selectedIndex must be a valid index into rows; the id at that index is the one the
            // request names.
            this.activity.requestParams.put("id", this.activity.rows.get(this.activity.selectedIndex).id);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        this.activity.requestBody = this.activity.requestParams.toString();
        try
        {
            this.activity.sendRequest(this.activity.deleteUrl, this.activity.requestBody);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        this.dialog.hide();
    }
}
