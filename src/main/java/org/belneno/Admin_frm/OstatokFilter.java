/*
 * Filter behind the stock adapter's search: it keeps the stock items from the activity's
 * filteredItems whose name contains the query, ignoring case. performFiltering builds the result
 * and also writes it straight into the adapter's items. publishResults writes the same list again
 * and calls notifyDataSetChanged so the list redraws.
 */
package org.belneno.Admin_frm;

import android.widget.Filter;

import java.util.ArrayList;

public final class OstatokFilter extends Filter
{
    public final OstatokFilialActivity.StockAdapter owner;

    public OstatokFilter(OstatokFilialActivity.StockAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        String query = constraint.toString();
        // An empty query restores the whole filteredItems list, shared by reference with the
        // activity rather than copied.
        if (query.isEmpty()) {
            this.owner.items = this.owner.activity.filteredItems;
        } else {
            ArrayList<OstatokFilialActivity.StockItem> tempFilterList = new ArrayList<>();
            int i = 0;
            while (true) {
                if (i < this.owner.activity.filteredItems.size()) {
                    OstatokFilialActivity.StockItem iList = this.owner.activity.filteredItems.get(i);
                    // Both sides are lowercased, so a query "ab" matches a name "CAB".
                    if (iList.name.toLowerCase().contains(query.toLowerCase())) {
                        tempFilterList.add(iList);
                    }
                    i++;
                } else {
                    break;
                }
            }
            this.owner.items = tempFilterList;
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = this.owner.items;
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        this.owner.items = (ArrayList<OstatokFilialActivity.StockItem>) results.values;
        this.owner.notifyDataSetChanged();
    }
}
