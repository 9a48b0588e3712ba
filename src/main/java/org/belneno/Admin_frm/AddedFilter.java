/*
 * Narrows the optovik list shown by AddedActivity.OptovikAdapter to entries whose username
 * contains the typed text, ignoring case. performFiltering builds the matching list and
 * publishResults swaps it into the adapter and refreshes it. Every filter starts from the
 * activity's filteredOptoviks list, not from the adapter's current contents.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public final class AddedFilter extends Filter {
    public final AddedActivity.OptovikAdapter adapter;

    public AddedFilter(AddedActivity.OptovikAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        String filterString = constraint.toString();
        FilterResults results = new FilterResults();
        // the adapter's list is replaced on the main thread alone, in publishResults
        List<AddedActivity.Optovik> list;
        // An empty constraint returns the source list itself, so the adapter ends up holding the
        // same list object as the activity.
        if(filterString.isEmpty()){
            list=adapter.activity.filteredOptoviks;
        }
        else {
            ArrayList<AddedActivity.Optovik> filteredList=new ArrayList<>();
            for(AddedActivity.Optovik optovik : adapter.activity.filteredOptoviks) {
                // Both sides are lowercased for each item, so the constraint "ann" keeps the
                // username "JoAnna".
                if(optovik.username.toLowerCase().contains(filterString.toLowerCase())) {
                    filteredList.add(optovik);
                }
            }
            list=filteredList;
        }

        results.values=list;
        return results;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.optoviks=(ArrayList<AddedActivity.Optovik>)results.values;
        adapter.notifyDataSetChanged();
    }
}
