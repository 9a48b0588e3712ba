/*
 * Feeds CategoryItem rows into item_category views for a RecyclerView. Each bound row shows the
 * item's name and hands Fresco an image URL built from its prodId. Each holder sets its click
 * handler once, when it is created, and reads the adapter's listener field only when a tap
 * happens. The list is the caller's own object, so the caller must notify the adapter after
 * changing it.
 */
package adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import model.CategoryItem;
import org.belneno.R;

/** The category list of the home tab: a product picture and the category's name; a tap goes to the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /**
     * Receives the tapped view and the holder's binding-adapter position, which is
     * RecyclerView.NO_POSITION (-1) if the row left the adapter before the tap was handled.
     */
    public interface CategoryListener {
        void onCategoryClick(View v, int position);
    }

    /**
     * Read on every bind and count, so it must be non-null and in the same order the listener's
     * owner uses to look rows up.
     */
    public ArrayList<CategoryItem> items;
    /**
     * Set after construction; while it is null, taps do nothing.
     */
    public CategoryListener listener;

    public CategoryAdapter(ArrayList<CategoryItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        CategoryItem item = items.get(position);
        holder.name.setText(item.name);
        // The URL ends with a fixed "-medium-1.jpg" suffix: prodId "512" gives
        // ".../prod_img/512-medium-1.jpg", and a null prodId becomes the text "null".
        holder.image.setImageURI(Uri.parse("https://catalog.example/prod_img/" + item.prodId + "-medium-1.jpg"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, so its click handler reaches the adapter's current listener field.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView name;

        public CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.txt);
            // The position is read at tap time because a recycled holder may be showing a
            // different row than when it was created.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCategoryClick(v, getBindingAdapterPosition());
                }
            });
        }
    }
}
