/*
 * Narrows the size list shown by SizesListActivity.SizeAdapter to items whose name contains the
 * typed text, ignoring case. performFiltering builds the matching list and publishResults installs
 * it and refreshes the adapter. Filtering always starts from the activity's allItems.
 */
package org.belneno.Admin_frm;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class SizesFilter extends Filter {
    public final SizesListActivity.SizeAdapter adapter;

    public SizesFilter(SizesListActivity.SizeAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint.toString();
        FilterResults results = new FilterResults();
        // the adapter's list is replaced on the main thread alone, in publishResults
        List<SizesListActivity.SizeItem> list;
        if(filterString.isEmpty()){
            // An empty constraint returns allItems itself, so the adapter then holds the
            // activity's own list object.
            list=adapter.activity.allItems;
        }
        else {
            ArrayList<SizesListActivity.SizeItem> filteredList=new ArrayList<>();
            for(SizesListActivity.SizeItem item : adapter.activity.allItems) {
                // Lowercasing both sides makes the constraint "xl" keep an item named "XL".
                if(item.name.toLowerCase().contains(filterString.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            list=filteredList;

        }

        results.values=list;
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items=(ArrayList<SizesListActivity.SizeItem>)results.values;
        adapter.notifyDataSetChanged();
    }
}
