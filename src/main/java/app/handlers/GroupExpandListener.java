/*
 * Expansion listener for SizesListActivity's expandable list. It collapses the previously expanded
 * group and remembers the newly expanded one in the activity's lastExpandedGroup.
 */
package app.handlers;

import android.widget.ExpandableListView;

import org.belneno.Admin_frm.SizesListActivity;

// Keeps at most one group expanded at a time.
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final SizesListActivity activity;

    public GroupExpandListener(SizesListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.ExpandableListView.OnGroupExpandListener
    public final void onGroupExpand(int groupPosition) {
        SizesListActivity activity = this.activity;
        // -1 means no group is recorded as expanded yet.
        int previousGroup = activity.lastExpandedGroup;
        // E.g. with group 2 open, expanding group 4 collapses 2. Expanding group 2 again collapses
        // nothing.
        if (previousGroup != -1 && groupPosition != previousGroup) {
            activity.expandableListView.collapseGroup(previousGroup);
        }
        // Stored after collapsing, so the next expansion knows which group to close.
        this.activity.lastExpandedGroup = groupPosition;
    }
}
