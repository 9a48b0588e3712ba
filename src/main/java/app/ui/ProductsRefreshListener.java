/*
 * On pull-to-refresh, scrolls the product list back to the top, clears the filter groups and their
 * item map, and then calls activity.passProductParams with that filter data empty.
 */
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
        activity.familiarRecyclerView.scrollToPosition(0);
        activity.groupItem.clear();
        activity.hashMap.clear();
        activity.passProductParams();
    }
}
