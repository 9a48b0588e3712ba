/*
 * Posts the search text with the saved language code to the screen's suggestions address through
 * its sendRequest, on whatever thread runs it.
 */
package org.belneno.HomeFragments;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Отправляет набранный в поиске текст и получает подсказки. */
public final class ProductsTitleTask implements Runnable {

    public final ProductsActivity activity;
    public final String title;

    public ProductsTitleTask(ProductsActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        // The body has just two keys: the typed text and the language code read from the screen.
        JSONObject titleRequest = new JSONObject();
        try {
            titleRequest.put("myTitle", title);
            titleRequest.put("mylng", activity.mylng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building the body failed; either failure is only printed.
        try {
            activity.sendRequest(activity.suggestionsUrl, titleRequest.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
