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
        ProductsActivity productsActivity = this.activity;
        productsActivity.jsonRequest = new JSONObject();
        try {
            productsActivity.jsonRequest.put("userid", productsActivity.userId);
            productsActivity.jsonRequest.put("prodid", prodId);
            productsActivity.jsonRequest.put("mytag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = productsActivity.jsonRequest.toString();
        try {
            productsActivity.sendRequest(productsActivity.showAddFavoriteUrl, requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
