/*
 * Keeps at most one group of the products list expanded. It uses the activity's selectedPosition
 * to remember which group was opened last.
 */
package app.ui;

import android.widget.ExpandableListView;

import org.belneno.HomeFragments.ProductsActivity;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final ProductsActivity activity;

    @Override
    public final void onGroupExpand(int position) {
        int previousPosition = this.activity.selectedPosition;
        // -1 means no group is open. For example, with group 2 open, expanding group 5 collapses 2
        // and stores 5. Re-expanding the stored group collapses nothing.
        if (previousPosition != -1 && position != previousPosition) {
            this.activity.myList.collapseGroup(previousPosition);
        }
        this.activity.selectedPosition = position;
    }
    
    public GroupExpandListener(ProductsActivity activity) {
        this.activity = activity;
    }
}
