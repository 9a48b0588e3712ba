/*
 * Backs an ExpandableListView with two levels: group rows, and under each group a list of child
 * rows. Both levels are FilterItem, and a group's children are found by looking the group object
 * up in the children map. Groups show only their name. Children show their name and a check mark
 * that follows their selected flag, so the list must be redrawn after selected changes. Views
 * passed back for reuse are filled again rather than inflated anew.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belneno.R;

/** Шторка фильтров каталога: группы (категории, бренды, размеры) и их пункты с галочкой. */
public final class ProductExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    /**
     * Elements must be FilterItem: getGroupView reads .name from them and getChildrenCount uses
     * them as map keys.
     */
    public final ArrayList<FilterItem> groups;
    /**
     * FilterItem does not override equals or hashCode, so a group's key here must be the same
     * instance that is in groups.
     */
    public final HashMap<FilterItem, List<FilterItem>> children;

    /**
     * The groups parameter is a raw ArrayList that is stored without a check, so its element types
     * are not verified here.
     */
    public ProductExpandableAdapter(Context context, ArrayList groups, HashMap<FilterItem, List<FilterItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map reports 0 children instead of failing.
        List<FilterItem> list = children.get(groups.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; the list only asks for child positions below
        // getChildrenCount, which is 0 for a group without an entry.
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of being inflated again.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_group, parent, false);
        TextView title = convertView.findViewById(R.id.tvGroup);
        title.setText(groups.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_child, parent, false);
        FilterItem item = (FilterItem) getChild(groupPosition, childPosition);
        TextView title = convertView.findViewById(R.id.tvChild);
        ImageView check = convertView.findViewById(R.id.ivCheck);
        title.setText(item.name);
        // INVISIBLE keeps the check mark's space, so the titles stay aligned whether or not a row
        // is selected.
        check.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks, which is what toggles a filter.
        return true;
    }
}
