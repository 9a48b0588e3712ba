package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import java.io.IOException;

import org.belneno.HomeFragments.ProductsActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductsRefreshListener2 implements FamiliarRefreshRecyclerView.OnLoadMoreListener {

    public final ProductsActivity activity;

    public ProductsRefreshListener2(ProductsActivity activity) {
        this.activity = activity;
    }


    // Подгрузка следующей страницы каталога с позиции products.size()
    @Override
    public final void onLoadMore() {
        ProductsActivity productsActivity = this.activity;
        productsActivity.loadMore = 1;
        productsActivity.jsonRequest = new JSONObject();
        try {
            productsActivity.jsonRequest.put("cat_id", productsActivity.selectedCategories);
            productsActivity.jsonRequest.put("brand_id", productsActivity.selectedBrands);
            productsActivity.jsonRequest.put("size_id", productsActivity.selectedSizes);
            productsActivity.jsonRequest.put("startPos", productsActivity.products.size());
            productsActivity.jsonRequest.put("categoryId", productsActivity.category_id);
            productsActivity.jsonRequest.put("brandId", productsActivity.brand_id);
            productsActivity.jsonRequest.put("sex", productsActivity.gender);
            productsActivity.jsonRequest.put("from_btn", productsActivity.from_btn);
            productsActivity.jsonRequest.put("order", productsActivity.order);
            productsActivity.jsonRequest.put("myTitle", productsActivity.myTitle);
            productsActivity.jsonRequest.put("userid", productsActivity.userId);
            productsActivity.jsonRequest.put("svoy", productsActivity.d_svoy);
            productsActivity.jsonRequest.put("filial_id", productsActivity.filialId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productsActivity.request = productsActivity.jsonRequest.toString();
        try {
            productsActivity.sendRequest(productsActivity.showProductsUrl, productsActivity.request);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
