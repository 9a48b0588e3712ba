/*
 * Lists supplier order records and colors each row's name, count and sum by the record's price
 * field, read as a status: "0" is red, "1" is orange and anything else is green. A tap marks the
 * row selected, passes its position to the click listener, refreshes the host FastPostavActivity's
 * adapter and opens FastDetailActivity for that record. The record's fields carry other meanings
 * here. prodId fills the count column and count fills the sum column. discount, size and price
 * travel as the OrderId, PostId and Stat extras. The context must be a FastPostavActivity, since
 * the tap handler casts it.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.ProductRecord;

import java.util.ArrayList;

import org.belneno.R;

public final class SupplierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ProductRecord> suppliers;
    public OnSupplierClickListener itemClickListener;
    public Context context;
    
    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    public int selectedPosition = -1; // Нет выбранного пункта

    public interface OnSupplierClickListener {
        void onSupItemClick(int position);

    }

    /**
     * Keeps the given list by reference. The context supplies colors and drawables and is cast to
     * FastPostavActivity on a tap.
     */
    public SupplierAdapter(Context context, ArrayList<ProductRecord> staturList) {
        this.suppliers = staturList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_postav_admin, parent, false);
        return new SupplierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SupplierViewHolder) {
            final ProductRecord statur = suppliers.get(position);
            SupplierViewHolder statViewHolder = (SupplierViewHolder) holder;
            statViewHolder.nameView.setText(statur.name);
            statViewHolder.countView.setText(statur.prodId);
            statViewHolder.sumView.setText(statur.count);

            // Each branch sets all three text views, so a recycled holder never keeps a color from
            // its previous row.
            if("0".equals(statur.price.toString())){
                statViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_600));
                statViewHolder.countView.setTextColor(context.getResources().getColor(R.color.red_600));
                statViewHolder.sumView.setTextColor(context.getResources().getColor(R.color.red_600));
            } else if("1".equals(statur.price.toString())){
                statViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.orange_400));
                statViewHolder.countView.setTextColor(context.getResources().getColor(R.color.orange_400));
                statViewHolder.sumView.setTextColor(context.getResources().getColor(R.color.orange_400));
            } else {
                statViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.green_A700));
                statViewHolder.countView.setTextColor(context.getResources().getColor(R.color.green_A700));
                statViewHolder.sumView.setTextColor(context.getResources().getColor(R.color.green_A700));
            }

            // Set in both branches because a recycled holder keeps its last background.
            if (selectedPosition == position) {
                statViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                statViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector));
            }
        }
    }

    @Override
    public int getItemCount() {
        return suppliers.size();
    }

    public final class SupplierViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public TextView sumView;
        public LinearLayout rowLayout;
        public SupplierViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvPostavName);
            countView = view.findViewById(R.id.tvCount);
            sumView = view.findViewById(R.id.tvSumm);
            rowLayout = view.findViewById(R.id.list_row_klients);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // the row is being laid out anew
                    selectedPosition = getAdapterPosition();
                    ProductRecord supplier = suppliers.get(getAdapterPosition());
                    FastPostavActivity activity = (FastPostavActivity) context;
                    // The listener gets the position just stored in selectedPosition. It starts
                    // null and must be assigned before the first tap.
                    itemClickListener.onSupItemClick(selectedPosition);
                    // Refreshes the activity's adapter so rows rebind against the new
                    // selectedPosition before the next screen opens.
                    activity.adapter.notifyDataSetChanged();
                    Intent intent = new Intent(activity, FastDetailActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing FastDetailActivity in the task is
                    // brought forward, and the activities above it are closed, instead of a new
                    // copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OrderId", supplier.discount);
                    intent.putExtra("PostavName", supplier.name);
                    intent.putExtra("PostId", supplier.size);
                    intent.putExtra("Stat", supplier.price);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
