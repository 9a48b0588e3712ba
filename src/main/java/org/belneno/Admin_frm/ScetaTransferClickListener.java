/*
 * Transfer handler for a dialog on ScetaActivity. Once an amount is entered it starts a thread
 * that posts work to the UI thread, then hides the dialog. On the UI thread a new JSON object
 * names two banks: the source from the static BankSelection.selectedBankId and the target from the
 * activity's own selectedBankId. It also carries the amount and the date in dateView, is stored in
 * json and requestBody, and is sent to transferUrl.
 */
package org.belneno.Admin_frm;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.handlers.EditTextChecker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import session.BankSelection;

public final class ScetaTransferClickListener implements View.OnClickListener
{
    public final ScetaActivity activity;
    public final EditText amountInput;
    public final AlertDialog dialog;

    public ScetaTransferClickListener(ScetaActivity activity, EditText amountInput, AlertDialog dialog)
    {
        this.activity = activity;
        this.amountInput = amountInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // An empty amount returns early with the cursor at the field's start, so no thread is
        // started and the dialog stays open.
        if (EditTextChecker.isTextEmpty(this.amountInput))
        {
            this.amountInput.setFocusable(true);
            this.amountInput.setSelection(0);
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
                            // Two separate selections feed this request, so both must be set
                            // before the click; neither is checked here, and the same id in both
                            // is passed through as is.
                            activity.json.put("fromBankId", BankSelection.selectedBankId);
                            activity.json.put("toBankId", activity.selectedBankId);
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
                            activity.sendRequest(activity.transferUrl, activity.requestBody);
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
