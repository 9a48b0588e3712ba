package app.ui;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsRefreshListener2 implements FamiliarRefreshRecyclerView.a_2 {

    public final ProductsActivity activity;

    public ProductsRefreshListener2(ProductsActivity activity) {
        this.activity = activity;
    }


}
