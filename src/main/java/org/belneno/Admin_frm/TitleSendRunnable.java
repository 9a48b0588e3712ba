/*
 * Sends a title, together with the device's default locale, as JSON to the activity's
 * suggestionsUrl. run() only posts the work to the UI thread. There the body is built into the
 * activity's shared queryJson and requestJson fields and passed to postJson.
 */
package org.belneno.Admin_frm;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class TitleSendRunnable implements Runnable {
	
	public final OptovikiActivity activity;
	public final String title;
	
	public TitleSendRunnable(OptovikiActivity activity, String newTitle){
		this.activity = activity;
		this.title = newTitle;
	}
	
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.queryJson = new JSONObject();
                    try {
                        activity.queryJson.put("myTitle", title);
						// Locale.toString form, for example "en_US", or just "en" when no country
						// is set.
						activity.queryJson.put("mylng", Locale.getDefault().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.requestJson = activity.queryJson.toString();
                    try {
                        activity.postJson(activity.suggestionsUrl, activity.requestJson);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
}
