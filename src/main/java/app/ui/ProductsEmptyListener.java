/*
 * Long presses on product rows do nothing and return false, so the event is not consumed.
 */
package app.ui;

import android.view.View;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

public final class ProductsEmptyListener implements FamiliarRecyclerView.OnItemLongClickListener {

    @Override
    public final boolean onItemLongClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
        return false;
    }
}
