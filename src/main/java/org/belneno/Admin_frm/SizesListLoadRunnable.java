/*
 * Sleeps one second on whatever thread runs it, then posts work to the activity's UI thread. That
 * work builds a JSON object with the activity's language under "mylng", stores it in json and
 * requestBody, and sends it to listUrl with sendRequest.
 */
package org.belneno.Admin_frm;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SizesListLoadRunnable implements Runnable
{
    public final SizesListActivity activity;

    public SizesListLoadRunnable(SizesListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        try
        {
            // An interrupt during the wait is caught and printed, and the request is still sent,
            // only sooner.
            Thread.sleep(1000);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.json = new JSONObject();
                try
                {
                    activity.json.put("mylng", activity.language);
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                activity.requestBody = activity.json.toString();
                try
                {
                    activity.sendRequest(activity.listUrl, activity.requestBody);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
