/*
 * Child-click listener for SizesListActivity. It looks up the clicked SizeOption through the group
 * name at groupPosition and flips its selected flag, then asks the list adapter to redraw.
 */
package app.handlers;

import android.view.View;
import android.widget.ExpandableListView;

import model.SizeOption;

import org.belneno.Admin_frm.SizesListActivity;

public final class SizeChildClickListener implements ExpandableListView.OnChildClickListener {

    public final SizesListActivity activity;

    public SizeChildClickListener(SizesListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.ExpandableListView.OnChildClickListener
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        SizesListActivity activity = this.activity;
        // A group with no child list maps to null; the click is then ignored.
        if (activity.childItems.get(activity.groupNames.get(groupPosition)) == null) {
            return false;
        }
        SizeOption item = activity.childItems.get(activity.groupNames.get(groupPosition)).get(childPosition);
        // Toggle: a selected item becomes unselected and the reverse.
        if (item.selected) {
            item.selected = false;
        } else {
            item.selected = true;
        }
        this.activity.listAdapter.notifyDataSetChanged();
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }
}
