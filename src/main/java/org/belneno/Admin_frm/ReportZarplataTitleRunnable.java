/*
 * Runnable that, when run, posts work to the activity's UI thread to send the given title. That
 * work builds a fresh JSON object with the title and the device's default locale, stores it in the
 * activity's json and requestBody, and posts it to suggestUrl.
 */
package org.belneno.Admin_frm;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportZarplataTitleRunnable implements Runnable
{
    public final ReportZarplataActivity activity;
    public final String title;
    public ReportZarplataTitleRunnable(ReportZarplataActivity activity, String title)
    {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.json = new JSONObject();
                try {
                    activity.json.put("myTitle", title);
                    // Locale.toString joins language and country with an underscore, such as
                    // "ru_RU", or gives just "ru" when no country is set.
                    activity.json.put("mylng", Locale.getDefault().toString());
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
                activity.requestBody = activity.json.toString();
                try
                {
                    activity.postJson(activity.suggestUrl, activity.requestBody);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }
}
