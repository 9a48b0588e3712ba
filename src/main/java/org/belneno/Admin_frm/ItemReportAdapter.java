/*
 * Shows a list of KeyValueEntry rows in a RecyclerView, each row giving the entry's name and
 * count, with one row drawn highlighted. onCreateViewHolder inflates the row layout and wraps it
 * in an ItemViewHolder, which looks up its views once and installs a click handler.
 * onBindViewHolder then fills those views for the position being shown. Clicks go to
 * onItemClickListener with the row's adapter position and entry. The adapter never changes
 * selectedPosition itself, so whoever sets it must also have the affected rows rebound before the
 * highlight moves.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.KeyValueEntry;

import java.util.ArrayList;

import org.belneno.R;

public final class ItemReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list reference is kept as given, so later changes the owner makes to it appear on the
     * next bind once the adapter is notified.
     */
    public ArrayList<KeyValueEntry> items;
    public Context context;
    public OnItemClickListener onItemClickListener;
    /**
     * Row drawn with the row_selected background; it starts as NO_POSITION, so no row is
     * highlighted until it is set.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public interface OnItemClickListener {
        void onItemClick(int position, KeyValueEntry item);
    }
    public ItemReportAdapter(Context context, ArrayList<KeyValueEntry> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            KeyValueEntry item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleView.setText(item.name);
            itemViewHolder.summaryView.setText(item.count);
            // Both branches set a background because a recycled holder may still carry the
            // highlight from a row it showed before.
            if (selectedPosition == position) {
                itemViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.row_selected));
            } else {
                itemViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.row_selector));
            }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report, parent, false);

        return new ItemViewHolder(view);
    }


    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView summaryView;
        public LinearLayout rowLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView
                    .findViewById(R.id.itemTxtTitle);
            summaryView = itemView.findViewById(R.id.itemSumm);
            rowLayout =  itemView.findViewById(R.id.list_row_getail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time rather than captured at bind, so the
                    // reported position and entry follow later inserts or moves.
                    onItemClickListener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });

        }

    }
}
