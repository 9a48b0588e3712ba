/*
 * Binds the lines of an order into rows with name, ordered count, sizes, unit price, line sum and
 * image, using the same yen sign as the other adapters. The unit price is collapsed to a whole
 * number when it has no cents, while the sum is shown as given. Sizes and their label are hidden
 * when empty or "0". A tap opens DetailActivity through the activity held by listener, cast to
 * OrderDetailCallback, and putDetailExtras fills in the product's fields. The row displays
 * orderPrice, but the detail screen receives product.price.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.OrderDetailCallback;


import java.math.BigDecimal;
import java.util.ArrayList;

import model.OrderProduct;

import org.belneno.AspectRatioImageView;
import org.belneno.HomeFragments.DetailActivity;
import org.belneno.R;

public final class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Code point of the yen sign appended to prices
    public int currencySymbol = 165;
    /**
     * Must be set to an OrderDetailCallback before any tap, or the click handler throws
     * ClassCastException.
     */
    public OrderListener listener;
    public ArrayList<OrderProduct> items;

    public interface OrderListener {
    }

    public OrderAdapter(ArrayList<OrderProduct> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            OrderProduct product = items.get(position);
            OrderViewHolder viewHolder = (OrderViewHolder) holder;

            String currencySign = new String(Character.toChars(currencySymbol));
            viewHolder.nameText.setText(product.name);
            viewHolder.countText.setText(product.myCount);
            viewHolder.sizesText.setText(product.sizes);

            // sizes must be non-null. An empty string or "0" hides both the label and the value,
            // and each branch sets both views because the holder may be recycled.
            if (product.sizes.isEmpty() || product.sizes.equals("0")) {
                viewHolder.sizeLabel.setVisibility(View.GONE);
                viewHolder.sizesText.setVisibility(View.GONE);
            } else {
                viewHolder.sizeLabel.setVisibility(View.VISIBLE);
                viewHolder.sizesText.setVisibility(View.VISIBLE);
            }


            String price;
            // Same collapse rule as for favorites: an orderPrice of "250.00" shows as "250", while
            // "12.5" rounds to 13 at zero scale, differs from 12.50 and stays "12.5". A
            // non-numeric orderPrice makes the bind throw.
            BigDecimal exactPrice = new BigDecimal(product.orderPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal wholePrice = new BigDecimal(product.orderPrice).setScale(0, BigDecimal.ROUND_HALF_UP);
            if (exactPrice.compareTo(wholePrice) == 0) {
                price = String.valueOf(wholePrice);
            } else {
                price = product.orderPrice;
            }

            viewHolder.priceText.setText(price + currencySign);
            // The labels are set from string resources on every bind rather than once per holder.
            viewHolder.sizeLabel.setText(R.string.str_mysize);
            viewHolder.countLabel.setText(R.string.str_count);
            viewHolder.priceLabel.setText(R.string.str_price);
            viewHolder.sumLabel.setText(R.string.str_mysum);
            // allPrice is shown exactly as stored, with no rounding or collapsing.
            viewHolder.sumText.setText(product.allPrice + currencySign);

            Uri uri = Uri.parse("https://catalog.example/prod_img/" + product.prodId + "-medium-1.jpg");
            viewHolder.productImage.setImageURI(uri);
            // Gives the image a transition name equal to the product id, so a shared-element
            // transition can match it by product.
            ViewCompat.setTransitionName(viewHolder.productImage, product.prodId);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        return new OrderViewHolder(view);
    }

    /**
     * The views are found once per holder; the click handler reads the current position at tap
     * time.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView countText;
        public TextView sizeLabel;
        public TextView countLabel;
        public TextView priceLabel;
        public TextView sumLabel;
        public TextView sizesText;
        public final TextView priceText;
        public final TextView sumText;
        public AspectRatioImageView productImage;

        public OrderViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imgUser);
            nameText = itemView.findViewById(R.id.tvProdName);
            countText = itemView.findViewById(R.id.tvCount);
            priceText = itemView.findViewById(R.id.tvPrice);
            sumText = itemView.findViewById(R.id.tvSumm);
            sizesText = itemView.findViewById(R.id.tvSizes);
            sizeLabel = itemView.findViewById(R.id.str_sizes);
            countLabel = itemView.findViewById(R.id.str_count);
            priceLabel = itemView.findViewById(R.id.str_price);
            sumLabel = itemView.findViewById(R.id.str_mysum);

            itemView.setOnClickListener(v -> {
                // The tapped row is looked up in this adapter's own items, and listener supplies
                // the activity used as context.
                OrderProduct product = adapter().items.get(getBindingAdapterPosition());
                OrderDetailCallback callback = (OrderDetailCallback) adapter().listener;
                Intent intent = new Intent(callback.activity, DetailActivity.class);
                intent.putExtra("prodId", product.prodId);
                // The prodId extra is set here, and every other detail field comes from the shared
                // static helper.
                putDetailExtras(intent, product);
                callback.activity.startActivity(intent);
            });

        }

        final OrderAdapter adapter() {
            return OrderAdapter.this;
        }
    }

    /** What DetailActivity reads of an order's line, beside its prodId. */
    public static void putDetailExtras(Intent intent, OrderProduct product) {
        // countInPack is sent under the key cntInPacket, and sizes goes out twice, as sizesRows
        // and as sizesOpt. hideCart is always "1".
        intent.putExtra("price", product.price);
        intent.putExtra("discount", product.discount);
        intent.putExtra("name", product.name);
        intent.putExtra("favorite", product.favorite);
        intent.putExtra("sales", product.sales);
        intent.putExtra("skidka", product.skidka);
        intent.putExtra("cntInPacket", product.countInPack);
        intent.putExtra("materVerh", product.materVerh);
        intent.putExtra("materVnutr", product.materVnutr);
        intent.putExtra("prodNote", product.prodNote);
        intent.putExtra("packetPrice", product.packetPrice);
        intent.putExtra("sizesRows", product.sizes);
        intent.putExtra("imageRows", product.imageRows);
        intent.putExtra("sizesOpt", product.sizes);
        intent.putExtra("best", product.best);
        intent.putExtra("categories_id", product.categoriesId);
        intent.putExtra("manikenSize", product.manikenSize);
        intent.putExtra("hideCart", "1");
    }
}
