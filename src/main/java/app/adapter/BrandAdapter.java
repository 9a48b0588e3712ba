/*
 * Binds Brand objects into item_brand rows of a RecyclerView and reads them through their getters.
 * The name is set as text, and the picture URL is built from getProdId(). Each holder fixes its
 * click handler at creation and passes taps to itemListener, read at tap time, together with the
 * row's current position. The caller owns the list and must notify the adapter after changing it.
 */
package app.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.Brand;
import org.belneno.R;

/** The brand list of the home tab: a product picture and the brand's name; a tap goes to the listener. */
public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {

    /**
     * The position may be RecyclerView.NO_POSITION (-1) if the row was removed before the tap was
     * handled.
     */
    public interface ItemListener {
        void onItemClick(View v, int position);
    }

    /**
     * Must be non-null, since getItemCount calls size() on it.
     */
    public ArrayList<Brand> items;
    /**
     * Optional; a null value makes taps no-ops.
     */
    public ItemListener itemListener;

    public BrandAdapter(ArrayList<Brand> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new BrandHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandHolder holder, int position) {
        Brand item = items.get(position);
        holder.name.setText(item.getName());
        // Same naming as the category list: prodId "77" gives ".../prod_img/77-medium-1.jpg".
        holder.image.setImageURI(Uri.parse("https://catalog.example/prod_img/" + item.getProdId() + "-medium-1.jpg"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class, so a listener set on the adapter after the holders exist still receives their
     * taps.
     */
    public class BrandHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView name;

        public BrandHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.txt);
            itemView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClick(v, getBindingAdapterPosition());
                }
            });
        }
    }
}
