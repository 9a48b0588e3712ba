/*
 * Shows the language choices, each with a title, an icon and a check mark when selected is "1". A
 * tap casts listener to LanguageActivity.LanguageClickHandler and maps id "1", "2" or "3" to "en",
 * "ru" or "zh". It stores the code on the activity, passes it to LanguageActivity.applyLanguage
 * and finishes the activity. listener must hold that handler type, or the tap throws
 * ClassCastException.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.belneno.LanguageActivity;
import org.belneno.R;
import app.model.LanguageItem;

public final class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LanguageListener listener;
    public ArrayList<LanguageItem> items;

    /**
     * Has no methods and only types listener; the click handler casts it to LanguageClickHandler
     * to reach the activity.
     */
    public interface LanguageListener {
    }

    public LanguageAdapter(ArrayList<LanguageItem> items) {
        this.items = items;

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageViewHolder) {
            LanguageItem item = items.get(position);
            LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
            viewHolder.titleText.setText(item.title);
            viewHolder.iconImage.setImageResource(item.icon);
            // selected must be non-null; any value other than "1" hides the mark.
            if (item.selected.equals("1")) {
                viewHolder.checkImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lang, parent, false);
        return new LanguageViewHolder(view);
    }


    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconImage;
        public ImageView checkImage;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img);
            checkImage = itemView.findViewById(R.id.chev_left);
            titleText = itemView.findViewById(R.id.txt);

            itemView.setOnClickListener(v -> {
                LanguageItem item = adapter().items.get(getBindingAdapterPosition());
                LanguageActivity.LanguageClickHandler handler =
                        (LanguageActivity.LanguageClickHandler) adapter().listener;
                // A switch on a String throws NullPointerException when item.id is null. The code
                // is written to the activity field before applyLanguage is called, and the
                // activity is finished only after both.
                switch (item.id) {
                    case "1": {
                        LanguageActivity activity = handler.activity;
                        activity.language = "en";
                        LanguageActivity.applyLanguage(activity, "en");
                        handler.activity.finishAfterTransition();
                        break;
                    }
                    case "2": {
                        LanguageActivity activity = handler.activity;
                        activity.language = "ru";
                        LanguageActivity.applyLanguage(activity, "ru");
                        handler.activity.finishAfterTransition();
                        break;
                    }
                    case "3": {
                        LanguageActivity activity = handler.activity;
                        activity.language = "zh";
                        LanguageActivity.applyLanguage(activity, "zh");
                        handler.activity.finishAfterTransition();
                        break;
                    }
                    // Any other id leaves the language unchanged and the screen open.
                    default:
                        break;
                }
                // Redraws every row after each tap, whatever the id.
                adapter().notifyDataSetChanged();
            });
        }

        final LanguageAdapter adapter() {
            return LanguageAdapter.this;
        }
    }

}
