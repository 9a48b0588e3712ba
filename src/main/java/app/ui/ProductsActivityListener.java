package app.ui;

import android.view.View;

import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.R;

public final class ProductsActivityListener implements cn.iwgang.familiarrecyclerview.a_2.e_2 {
    public final ProductsActivity activity;

    public ProductsActivityListener(ProductsActivity productsActivity) {
        this.activity = productsActivity;
    }

    @Override
    public final void onParallax(View view, float offset) {
        View findViewById = view.findViewById(R.id.imgFrame);
        if (findViewById != null) {
            findViewById.setTranslationX(view.getWidth() * 0.4f * offset);
        }
    }
}
