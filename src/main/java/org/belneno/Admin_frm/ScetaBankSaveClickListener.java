/*
 * Save handler for the bank-name dialog on ScetaActivity. If a name was entered it starts a thread
 * that posts work to the UI thread and hides the dialog right after the thread starts. On the UI
 * thread a new JSON object holding the name under "et_bank" is built, stored in the activity's
 * json and requestBody, and sent to bankUrl with sendRequest.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.handlers.EditTextChecker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScetaBankSaveClickListener implements View.OnClickListener
{
    public final ScetaActivity activity;
    public final EditText bankInput;
    public final AlertDialog dialog;

    public ScetaBankSaveClickListener(ScetaActivity activity, EditText bankInput, AlertDialog dialog)
    {
        this.activity = activity;
        this.bankInput = bankInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // An empty name leaves the dialog open, moves the cursor to the start and shows an inline
        // error asking for the bank name, so nothing is sent.
        if (EditTextChecker.isTextEmpty(this.bankInput))
        {
            this.bankInput.setFocusable(true);
            this.bankInput.setSelection(0);
            this.bankInput.setError("Введите название банка");
            return;
        }
        Thread workerThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        activity.json = new JSONObject();
                        try
                        {
                            // The name is read from the field when the UI-thread runnable runs,
                            // after the click handler has already returned.
                            activity.json.put("et_bank", bankInput.getText());
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        activity.requestBody = activity.json.toString();
                        try
                        {
                            activity.sendRequest(activity.bankUrl, activity.requestBody);
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
        workerThread.start();
        this.dialog.hide();
    }
}
