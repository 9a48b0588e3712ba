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
        productsActivity.requestParams = new JSONObject();
        try {
            productsActivity.requestParams.put("userid", productsActivity.userId);
            productsActivity.requestParams.put("prodid", prodId);
            productsActivity.requestParams.put("mytag", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = productsActivity.requestParams.toString();
        try {
            productsActivity.postJson(productsActivity.addFavoriteUrl, requestJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
