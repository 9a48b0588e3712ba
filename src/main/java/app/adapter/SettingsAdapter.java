/*
 * Lists settings rows built from LanguageItem entries, each with an icon, a title and a language
 * text, and reports taps through an optional listener that receives the tapped item. Rows other
 * than selectedPosition get a selector background, and each known item id gets a fixed transition
 * name.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import org.belneno.R;

import app.model.LanguageItem;

public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped row view and the item at the row's binding position at the moment of the
     * tap.
     */
    public interface SettingsListener {
        void onSettingSelected(@NonNull View view, @NonNull LanguageItem item);
    }

    /**
     * ViewHolder
     */
    public final class SettingsViewHolder extends RecyclerView.ViewHolder {
        public final ImageView     iconView;
        public final TextView      titleView;
        public final TextView      langView;
        public final LinearLayout  rowLayout;

        @SuppressLint("NotifyDataSetChanged")
        public SettingsViewHolder(View view) {
            super(view);
            iconView    = view.findViewById(R.id.img);
            titleView   = view.findViewById(R.id.txt);
            langView    = view.findViewById(R.id.txtLang);
            rowLayout   = view.findViewById(R.id.list_row_getail);
            // A tap with no listener set is ignored instead of failing.
            view.setOnClickListener(v -> {
                if( listener != null )
                    listener.onSettingSelected(v, items.get(getBindingAdapterPosition()));
            });
        }
    }

    public SettingsListener listener;
    public ArrayList<LanguageItem> items;
    public final Context context;
    /**
     * The default of -1 matches no row, so every bound row gets the selector background. If the
     * value is 2, row 2 keeps whatever background it already has.
     */
    public int  selectedPosition = -1;

    /**
     * Конструктор
     * @param context контекст
     * @param items   массив элементов
     */
    public SettingsAdapter(Context context, ArrayList<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Создание ViewHolder
     * @param parent   ViewGroup
     * @param viewType int
     * @return         RecyclerView.ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout;
        switch(viewType) {
            default:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setings, parent, false);
                return new SettingsViewHolder(layout);
        }
    }

    /**
     * Заполнение ViewHolder
     * @param holder   ViewHolder
     * @param position int
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SettingsViewHolder) {
                LanguageItem item = items.get(position);
                SettingsViewHolder vh = (SettingsViewHolder) holder;
                vh.titleView.setText(item.title);
                vh.langView.setText(item.language);
                vh.iconView.setImageResource(item.icon);
                // The drawable is loaded through the context's resources for each bind.
                if( selectedPosition!=position )
                    vh.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector));

               // Ids "1" to "4" each map to a fixed transition name, and other ids leave the name
               // as it was. A null id throws NullPointerException, because the switch is on a
               // String.
               switch (item.id){
                   case "1":
                       ViewCompat.setTransitionName(vh.rowLayout, "Addresses");
                       break;
                   case "2":
                       ViewCompat.setTransitionName(vh.rowLayout, "Profile");
                       break;
                   case "4":
                       ViewCompat.setTransitionName(vh.rowLayout, "Notifications");
                       break;
                   case "3":
                       ViewCompat.setTransitionName(vh.rowLayout, "Language");
               }
        }
    }

    /**
     * Получение количества элементов в списке
     * @return int
     */
    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return items.size();
    }

}
