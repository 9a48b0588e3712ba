/*
 * Supplies the view for a shared-element transition: the first transition name is mapped to the
 * ivPic image of the item at adapter position 0 in the owner's popularRecycler. When that position
 * has no laid-out view holder, for example because it is scrolled off screen, the map is left as
 * it was.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.SharedElementCallback;

import org.belneno.R;

import java.util.Map;

public final class ProductImageCallback extends SharedElementCallback {

    public final MainFragment owner;

    public ProductImageCallback(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onMapSharedElements(List<String> names, Map<String, View> sharedViews) {
        RecyclerView.ViewHolder holder = owner.popularRecycler.findViewHolderForAdapterPosition(0);
        if (holder == null) {
            return;
        }
        // Only names.get(0) is mapped, so an empty names list throws IndexOutOfBoundsException.
        sharedViews.put(names.get(0), holder.itemView.findViewById(R.id.ivPic));
    }
}
