package app.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import app.model.FilterItem;
import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.R;

public final class ProductsChildClickListener implements ExpandableListView.OnChildClickListener {
    public final ProductsActivity activity;

    public ProductsChildClickListener(ProductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        final ProductsActivity activity = this.activity;
        if (activity.hashMap.get(activity.groupItem.get(groupPosition)) != null) {
            final ProductsActivity activity1 = this.activity;
            FilterItem item = activity1.hashMap.get(activity1.groupItem.get(groupPosition)).get(childPosition);
            ImageView check = activity.findViewById(R.id.ivCheck);
            if (item.selected) {
                 item.selected = false;
            } else {
                 item.selected = true;
            }
            this.activity.categoryExpandableAdapter.notifyDataSetChanged();
        }
        return false;

    }
}
