/*
 * Builds a JSON body from the products screen's current catalogue selection (category, brand,
 * gender, search title, user, branch and the "svoy" and "from_btn" values) and posts it to the
 * screen's filters address through the screen's own sendRequest. As a Runnable it does its work on
 * whatever thread the caller runs it on.
 */
package org.belneno.HomeFragments;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Запрашивает фильтры шторки (категории, бренды, размеры) для текущей выборки каталога. */
public final class ProductsFilterTask implements Runnable {

    public final ProductsActivity activity;

    public ProductsFilterTask(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject filterRequest = new JSONObject();
        // A failing put is only printed, so the request below still goes out with whatever keys
        // were put before the failure.
        try {
            filterRequest.put("categoryId", activity.category_id);
            filterRequest.put("brandId", activity.brand_id);
            filterRequest.put("sex", activity.gender);
            filterRequest.put("from_btn", activity.from_btn);
            filterRequest.put("myTitle", activity.myTitle);
            filterRequest.put("userid", activity.userId);
            filterRequest.put("svoy", activity.d_svoy);
            filterRequest.put("filial_id", activity.filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The screen's sendRequest takes the body as JSON text and handles the reply.
            activity.sendRequest(activity.showFiltersUrl, filterRequest.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
