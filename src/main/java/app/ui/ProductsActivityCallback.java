/*
 * Sends a favourite-toggle request for a product tapped in the products grid, building the JSON
 * body on the activity's shared jsonRequest field.
 */
package app.ui;

import java.io.IOException;

import app.adapter.ProductGridAdapter;
import org.belneno.HomeFragments.ProductsActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductsActivityCallback implements ProductGridAdapter.FavoriteListener {
    public final ProductsActivity activity;

    public ProductsActivityCallback(ProductsActivity productsActivity) {
        this.activity = productsActivity;
    }

    @Override
    public final void onClickFavorites(String prodId) {
        // jsonRequest is replaced on each tap, so the body holds only this product's id, the
        // activity's current userId and mytag "0"; a put failure is only logged and the request
        // still goes out.
        activity.jsonRequest = new JSONObject();
        try {
            activity.jsonRequest.put("userid", activity.userId);
            activity.jsonRequest.put("prodid", prodId);
            activity.jsonRequest.put("mytag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = activity.jsonRequest.toString();
        try {
            activity.sendRequest(activity.showAddFavoriteUrl, requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
