package app.ui;

import android.util.Log;

public final class ProductsEmptyListener implements cn.iwgang.familiarrecyclerview.a_2.f_2 {

    @Override
    public final void onEmptyViewVisibilityChanged(boolean visible) {
        if (visible) {
            Log.e("www", "www");
        }
    }
}
