/*
 * Shows order records as rows with id, date, sum and a status word, and tracks one selected row.
 * onBindViewHolder turns the fourth field into a colored status: "0" is red, "1" is orange and
 * anything else is green. Taps and long presses store the adapter position in selectedPosition and
 * hand off to the listeners. The adapter never notifies itself, so the highlight moves only when
 * its owner refreshes it.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.OrderRecord;

import java.util.ArrayList;

import org.belneno.R;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<OrderRecord> orders;
    public OnOrderClickListener itemClickListener;
    public OnOrderLongClickListener itemLongClickListener;
    public Context context;
    
    /**
     * -1 matches no row, so nothing is highlighted at first.
     */
    public int selectedPosition = -1; // Нет выбранного пункта

    /**
     * Receives the tapped record itself, not its position.
     */
    public interface OnOrderClickListener {
        void onItemClick(OrderRecord order);
    }

    /**
     * Takes no arguments, so the owner must read selectedPosition to learn which row was pressed.
     */
    public interface OnOrderLongClickListener {
        void onItemLongClick();
    }

    public OrderAdapter(Context context, ArrayList<OrderRecord> orders) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_fast_admin, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OrderViewHolder) {
            final OrderRecord order = orders.get(position);
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.orderIdView.setText(order.third);
            orderViewHolder.dateView.setText(order.first);
            orderViewHolder.sumView.setText(order.second);
            // The raw value is replaced right away by one of the three status words below.
            orderViewHolder.statusView.setText(order.fourth);
            // Any value other than "0" or "1", including an empty string, falls to the green
            // "получен" case.
            if(order.fourth.equals("0")){
                orderViewHolder.statusView.setText("в ожидании");
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.red_600));
            } else if(order.fourth.equals("1")){
                orderViewHolder.statusView.setText("производство");
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.orange_400));
            } else{
                orderViewHolder.statusView.setText("получен");
                orderViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.green_A700));
            }
            // Set in both branches because a recycled holder keeps the background of its last row.
            if (selectedPosition == position) {
                orderViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                orderViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector));
            }
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }  

    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView orderIdView;
        public TextView dateView;
        public TextView sumView;
        public TextView statusView;
        public LinearLayout rowLayout;
        public OrderViewHolder(View view) {
            super(view);
            orderIdView = view.findViewById(R.id.tvOrderId);
            dateView = view.findViewById(R.id.tvDate);
            sumView = view.findViewById(R.id.tvSumm);
            statusView = view.findViewById(R.id.tvStatus);
            rowLayout = view.findViewById(R.id.list_row_klients);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners start null and must be assigned before the first touch.
                    selectedPosition = getAdapterPosition();
                    itemClickListener.onItemClick(orders.get(getAdapterPosition()));
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectedPosition = getAdapterPosition();
                    orders.get(getAdapterPosition());
                    itemLongClickListener.onItemLongClick();
                    // Returning false leaves the press unconsumed, so on release the ordinary tap
                    // handler also runs and calls onItemClick.
                    return false;
                }
            });

        }
    }
}
