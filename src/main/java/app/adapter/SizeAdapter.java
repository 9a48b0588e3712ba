/*
 * Shows one row per size with a quantity counter and writes counter results back into the row's
 * SizeItem before telling the listener. Positions are read when the counter reports, not when the
 * holder is created.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;

import app.callbacks.TextResultListener;
import app.model.SizeItem;

import java.util.ArrayList;

import org.belneno.Counter.IncDecView;
import org.belneno.R;

public final class SizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Слушатель событий об изменении размера
     */
    public interface SizeListener{void onQuantityChanged(int position, SizeItem item);}

    /**
     * Must be set before any counter changes, because both counter callbacks call it without a
     * null check.
     */
    public SizeListener    listener;
    public ArrayList<SizeItem> items;

    public final class SizeViewHolder extends RecyclerView.ViewHolder{
        public TextView        nameView;       // Для наименования
        public IncDecView      counter;        // Для счетчика

        public SizeViewHolder(View view) {
            super(view);
            nameView  = view.findViewById(R.id.tvName);
            counter   = view.findViewById(R.id.counter);
            // A result of "-1" resets the counter to "0" and returns without touching the item or
            // the listener. Any other value is stored as the quantity string, so "2" sets quantity
            // to "2" and passes the position and item to the listener.
            counter.resultListener = new TextResultListener() {
                @Override
                public void onSuccess(String val) {
                    if( val.equals("-1") ) {
                        counter.setValue("0");
                        return;
                    }
                    items.get(getBindingAdapterPosition()).quantity = val;
                    int position = getBindingAdapterPosition();
                    listener.onQuantityChanged(position, items.get(getBindingAdapterPosition()));
                }

                @Override
                public void onFailure(String val) {
                    items.get(getBindingAdapterPosition()).quantity = val;
                    int position = getBindingAdapterPosition();
                    listener.onQuantityChanged(position, items.get(getBindingAdapterPosition()));
                }
            };
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        switch(viewType) {
            default:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sizes, parent, false);
                return new SizeViewHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SizeViewHolder) {
                SizeItem item = items.get(position);
                SizeViewHolder vh = (SizeViewHolder) holder;
                vh.nameView.setText(item.size);
                // The counter starts from the item's stored quantity, so values written by the
                // callbacks survive rebinding.
                vh.counter.setValue(item.quantity);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the caller's list reference, so the callbacks change the caller's SizeItem objects
     * directly.
     */
    public SizeAdapter(ArrayList items){ this.items = items; }
}
