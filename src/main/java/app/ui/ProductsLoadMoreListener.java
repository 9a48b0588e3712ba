/*
 * Turns the list's load-more event into a request for the next page. It flags the load as a
 * continuation and asks for products starting after those already held.
 */
package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsLoadMoreListener implements FamiliarRefreshRecyclerView.OnLoadMoreListener {

    public final ProductsActivity activity;

    public ProductsLoadMoreListener(ProductsActivity activity) {
        this.activity = activity;
    }


    // Подгрузка следующей страницы каталога с позиции products.size()
    @Override
    public final void onLoadMore() {
        // The flag is set before the call so that loadProducts already sees 1. For example, with
        // 20 products held it requests from offset 20.
        activity.loadMore = 1;
        activity.loadProducts(activity.products.size());
    }

}
