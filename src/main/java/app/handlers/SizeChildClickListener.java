package app.handlers;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import model.SizeOption;

import org.belneno.Admin_frm.SizesListActivity;
import org.belneno.R;

public final class SizeChildClickListener implements ExpandableListView.OnChildClickListener {

    public final SizesListActivity activity;

    public SizeChildClickListener(SizesListActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.ExpandableListView.OnChildClickListener
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        SizesListActivity activity = this.activity;
        if (activity.childItems.get(activity.groupNames.get(groupPosition)) == null) {
            return false;
        }
        SizesListActivity activity2 = this.activity;
        SizeOption item = activity2.childItems.get(activity2.groupNames.get(groupPosition)).get(childPosition);
        ImageView checkView = (ImageView) this.activity.findViewById(R.id.ivCheck);
        if (item.selected) {
            item.selected = false;
        } else {
            item.selected = true;
        }
        this.activity.listAdapter.notifyDataSetChanged();
        return false;
    }
}
