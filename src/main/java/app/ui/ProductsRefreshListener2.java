package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsRefreshListener2 implements FamiliarRefreshRecyclerView.OnLoadMoreListener {

    public final ProductsActivity activity;

    public ProductsRefreshListener2(ProductsActivity activity) {
        this.activity = activity;
    }


    // Подгрузка следующей страницы каталога с позиции products.size()
    @Override
    public final void onLoadMore() {
        activity.loadMore = 1;
        activity.loadProducts(activity.products.size());
    }

}
