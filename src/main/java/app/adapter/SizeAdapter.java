package app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.y_2;

import app.handlers.SizeHandler.SizeChangeListener;
import app.callbacks2.ICounterResultListener;
import app.model.SizeItem;

import java.util.ArrayList;

import org.belneno.Counter.IncDecView;
import org.belneno.R;

public final class SizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Слушатель событий об изменении размера
     */
    public interface SizeListener{}

    public SizeListener    listener;
    public ArrayList<SizeItem> items;

    public final class SizeViewHolder extends RecyclerView.ViewHolder{
        public TextView        nameView;       // Для наименования
        public IncDecView      counter;        // Для счетчика

        public SizeViewHolder(View view) {
            super(view);
            nameView  = view.findViewById(R.id.tvName);
            counter   = view.findViewById(R.id.counter);
            counter.resultListener = new ICounterResultListener() {
                @Override
                public void onSuccess(String val) {
                    if( val.equals("-1") ) {
                        counter.setValue("0");
                        return;
                    }
                    items.get(d()).count = val;
                    int position = d();
                    ((SizeChangeListener) listener).onSizeChanged(position, items.get(d()));
                }

                @Override
                public void onFailure(String val) {
                    items.get(d()).count = val;
                    int position = d();
                    ((SizeChangeListener) listener).onSizeChanged(position, items.get(d()));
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
                layout = y_2.a(parent, R.layout.item_sizes, parent, false);
                return new SizeViewHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SizeViewHolder) {
                SizeItem item = items.get(position);
                SizeViewHolder vh = (SizeViewHolder) holder;
                vh.nameView.setText(item.name);
                vh.counter.setValue(item.count);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public SizeAdapter(ArrayList items){ this.items = items; }
}
