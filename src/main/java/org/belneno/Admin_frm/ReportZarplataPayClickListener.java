/*
 * Pay handler for a dialog on ReportZarplataActivity. After checking that an amount was entered
 * and that userId is not "0", it disables the submit button, starts a thread and hides the dialog.
 * That thread at once posts work to the UI thread. There a new JSON object is built from the
 * selected record id, user id, selected bank id, entered amount and the date in dateView. It is
 * stored as the activity's json and requestBody and posted to payUrl, so the request is assembled
 * and sent on the UI thread after this click has returned.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.handlers.EditTextChecker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportZarplataPayClickListener implements View.OnClickListener
{
    public final ReportZarplataActivity activity;
    public final EditText amountInput;
    public final Button submitButton;
    public final AlertDialog dialog;

    public ReportZarplataPayClickListener(ReportZarplataActivity activity, EditText amountInput, Button submitButton,
                                          AlertDialog dialog)
    {
        this.activity = activity;
        this.amountInput = amountInput;
        this.submitButton = submitButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // An empty amount keeps the dialog open and moves the cursor to the start of the field
        // instead of sending.
        if (EditTextChecker.isTextEmpty(this.amountInput))
        {
            this.amountInput.setFocusable(true);
            this.amountInput.setSelection(0);
            return;
        }
        // A userId of "0" stops the click before the button is disabled or anything is sent.
        if (activity.userId.equals("0")) {
            return;
        }
        this.submitButton.setEnabled(false);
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
                            activity.json.put("RId", activity.selectedRecordId);
                            activity.json.put("userid", activity.userId);
                            activity.json.put("BankId", activity.selectedBankId);
                            // The amount and date are read from the views when the UI-thread
                            // runnable runs, not at click time.
                            activity.json.put("et_sum", amountInput.getText());
                            activity.json.put("pay_date", activity.dateView.getText());
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        activity.requestBody = activity.json.toString();
                        try
                        {
                            activity.postJson(activity.payUrl, activity.requestBody);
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
