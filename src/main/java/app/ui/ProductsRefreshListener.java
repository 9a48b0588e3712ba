package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsRefreshListener implements FamiliarRefreshRecyclerView.b_2 {
    public final ProductsActivity activity;

    public ProductsRefreshListener(ProductsActivity productsActivity) {
        this.activity = productsActivity;
    }

    @Override
    public final void onRefresh() {
        ProductsActivity productsActivity = this.activity;
        productsActivity.nestedScrollView.smoothScrollTo(0, 0);
        productsActivity.filterGroups.clear();
        productsActivity.filterChildren.clear();
        productsActivity.passProductParams();
    }
}
