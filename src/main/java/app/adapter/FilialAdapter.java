/*
 * Shows a list of branches, each with a title, an icon and a check mark when its selected flag is
 * "1". A tap casts listener to FilialClickListener and its target to FilialActivity, then writes
 * the chosen branch's id, name and title to both the activity's fields and its SharedPreferences
 * before finishing the activity. Only ids "0" and "2" are acted on; any other id only redraws the
 * list. listener must hold such an object, or the tap throws ClassCastException.
 */
package app.adapter;

import callbacks.FilialClickListener;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.belneno.HomeFragments.FilialActivity;
import org.belneno.R;
import app.model.FilialItem;

public final class FilialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FilialListener listener;
    public ArrayList<FilialItem> items;


    /**
     * Has no methods and serves only as the type of listener; the click handler casts the stored
     * object to FilialClickListener.
     */
    public interface FilialListener {
    }


    public FilialAdapter(ArrayList<FilialItem> items) {
        this.items = items;

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FilialViewHolder) {
            FilialItem item = items.get(position);
            FilialViewHolder viewHolder = (FilialViewHolder) holder;
            viewHolder.titleText.setText(item.title);
            viewHolder.iconImage.setImageResource(item.icon);
            // selected must be non-null; any value other than "1" hides the check mark.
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
        return new FilialViewHolder(view);
    }


    public final class FilialViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconImage;
        public ImageView checkImage;

        public FilialViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img);
            checkImage = itemView.findViewById(R.id.chev_left);
            titleText = itemView.findViewById(R.id.txt);

            itemView.setOnClickListener(v -> {
                FilialItem item = adapter().items.get(getBindingAdapterPosition());
                FilialActivity activity = (FilialActivity) ((FilialClickListener) adapter().listener).target;
                SharedPreferences.Editor editor = activity.prefs.edit();
                String id = item.id;
                // The stored name comes from a localized string resource, while the title is a
                // fixed English word. The same three keys are written for either branch, so the
                // last tap overwrites them.
                if (id.equals("0")) {
                    activity.filialId = "0";
                    activity.filialName = activity.getString(R.string.str_guandzhou);
                    activity.filialTitle = "Guangzhou";
                    editor.putString("filial_id", "0");
                    editor.putString("filial_name", activity.getString(R.string.str_guandzhou));
                    editor.putString("filial_title", activity.filialTitle);
                    // apply queues the write and returns at once, so the preferences are updated
                    // before finishAfterTransition starts closing the screen.
                    editor.apply();
                    activity.finishAfterTransition();
                } else if (id.equals("2")) {
                    activity.filialId = "2";
                    activity.filialName = activity.getString(R.string.str_moscow);
                    activity.filialTitle = "Moscow";
                    editor.putString("filial_id", "2");
                    editor.putString("filial_name", activity.getString(R.string.str_moscow));
                    editor.putString("filial_title", activity.filialTitle);
                    editor.apply();
                    activity.finishAfterTransition();
                }
                // Rebinds every row from items after any tap, including taps on ids with no
                // branch.
                adapter().notifyDataSetChanged();
            });
        }

        final FilialAdapter adapter() {
            return FilialAdapter.this;
        }
    }

}
