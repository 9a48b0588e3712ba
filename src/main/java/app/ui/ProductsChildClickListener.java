/*
 * Flips the selected flag of a tapped filter item, found through the group key stored at
 * activity.groupItem[groupPosition] in activity.hashMap, and then redraws the expandable list.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import app.model.FilterItem;
import org.belneno.HomeFragments.ProductsActivity;

public final class ProductsChildClickListener implements ExpandableListView.OnChildClickListener {
    public final ProductsActivity activity;

    public ProductsChildClickListener(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // A group key with no child list in hashMap is skipped, so the tap changes nothing.
        if (activity.hashMap.get(activity.groupItem.get(groupPosition)) != null) {
            FilterItem item = activity.hashMap.get(activity.groupItem.get(groupPosition)).get(childPosition);
            if (item.selected) {
                 item.selected = false;
            } else {
                 item.selected = true;
            }
            this.activity.categoryExpandableAdapter.notifyDataSetChanged();
        }
        // Returning false leaves the click unconsumed, so the list view's default handling still
        // runs.
        return false;

    }
}
