package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsRefreshListener implements FamiliarRefreshRecyclerView.OnPullRefreshListener {
    public final ProductsActivity activity;

    public ProductsRefreshListener(ProductsActivity productsActivity) {
        this.activity = productsActivity;
    }

    @Override
    public final void onPullRefresh() {
        ProductsActivity productsActivity = this.activity;
        productsActivity.familiarRecyclerView.scrollToPosition(0);
        productsActivity.groupItem.clear();
        productsActivity.hashMap.clear();
        productsActivity.passProductParams();
    }
}
