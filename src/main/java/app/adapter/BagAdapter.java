/*
 * Shows each cart line in a row of the item_pending_list layout and turns the row's counter into
 * cart edits. onBindViewHolder fills a row from the ProductItem at its position, trims prices with
 * plain and adds the currency character. The holder's counter listener reports count changes and
 * removals to BagActivity by the row's current adapter position. A tap on a row opens
 * DetailActivity with that product's fields. The items list belongs to the caller, and the adapter
 * only reads it.
 */
package app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.callbacks.TextResultListener;
import model.ProductItem;

import org.belneno.AspectRatioImageView;
import org.belneno.Counter.IncDecView;
import org.belneno.HomeFragments.BagActivity;
import org.belneno.HomeFragments.DetailActivity;
import org.belneno.R;

/** The cart's lines (a twin of PendingProductAdapter, on the same row layout). */
public final class BagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final BagActivity activity;
    public final ArrayList<ProductItem> items;
    /**
     * Unicode code point of the character put after every price; each bind turns it into a String
     * with Character.toChars, so a supplementary code point also works.
     */
    public int currencySymbol = 165;

    public BagAdapter(BagActivity activity, ArrayList<ProductItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_list, parent, false);
        return new BagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductItem item = items.get(position);
        BagViewHolder vh = (BagViewHolder) holder;
        String curStr = new String(Character.toChars(currencySymbol));
        // The counter listener disables a row whose count reached 0, so a recycled holder has to
        // be enabled again here.
        vh.itemView.setEnabled(true);
        vh.nameView.setText(item.prodName);
        // The per-pack count row is hidden only for lines whose svoy is "2".
        vh.countInPackLayout.setVisibility("2".equals(item.svoy) ? View.GONE : View.VISIBLE);
        vh.countView.setText(item.cntInPak);
        vh.sizesView.setText(item.sizes);
        vh.priceView.setText(plain(item.price) + curStr);
        vh.discountView.setText(plain(item.discount) + curStr);
        // Compared as BigDecimal, so "10" and "10.00" count as equal. The discount only shows when
        // it is numerically greater than the price. Both strings must parse as numbers, or the
        // bind throws NumberFormatException.
        vh.discountView.setVisibility(new BigDecimal(item.discount).compareTo(new BigDecimal(item.price)) > 0 ? View.VISIBLE : View.GONE);
        vh.strSizesView.setText(R.string.str_mysize);
        vh.strSumView.setText(R.string.str_mysum);
        vh.sumView.setText(plain(item.allPrice) + curStr);
        vh.counter.setValue(item.myCnt);
        // At a count of "1" the minus button shows a delete icon, because one more step down sends
        // "0" and removes the line.
        vh.counter.setDecrementIcon(item.myCnt.equals("1") ? android.R.drawable.ic_menu_delete : R.drawable.ic_minus);
        vh.productImage.setImageURI(Uri.parse("https://shop.example/prod_img/" + item.prodId + "-medium-1.jpg"));
    }

    /** A price without ".00" when it is whole. */
    static String plain(String value) {
        BigDecimal price = new BigDecimal(value);
        // Rounds to 2 places and to 0 places and compares them. "120.00" gives 120.00 against 120,
        // which are equal, so the result is "120". "120.50" gives 120.50 against 121, so the value
        // comes back unchanged.
        return price.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(price.setScale(0, BigDecimal.ROUND_HALF_UP)) == 0
                ? String.valueOf(price.setScale(0, BigDecimal.ROUND_HALF_UP)) : value;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class BagViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioImageView productImage;
        public TextView nameView, countView, discountView, priceView, sumView, sizesView, strSizesView, strSumView;
        public LinearLayout countInPackLayout;
        public IncDecView counter;

        public BagViewHolder(final View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imgUser);
            nameView = itemView.findViewById(R.id.tvProdName);
            countView = itemView.findViewById(R.id.tvCntInPak);
            discountView = itemView.findViewById(R.id.tvDiscount);
            priceView = itemView.findViewById(R.id.tvPrice);
            sumView = itemView.findViewById(R.id.tvSumm);
            sizesView = itemView.findViewById(R.id.tvSizes);
            strSizesView = itemView.findViewById(R.id.str_sizes);
            strSumView = itemView.findViewById(R.id.str_mysum);
            countInPackLayout = itemView.findViewById(R.id.ll_countInPack);
            counter = itemView.findViewById(R.id.counter);
            // A value of "0" removes the line and disables the row so it takes no more taps, then
            // returns without calling changeCount. Any other value goes to changeCount. A failure
            // puts the minus icon back and still reports the value.
            counter.resultListener = new TextResultListener() {
                @Override
                public void onSuccess(String value) {
                    if (value.equals("0")) {
                        // The position is read when the event fires rather than at bind time, so
                        // earlier removals do not shift it.
                        activity.removeLine(getBindingAdapterPosition());
                        itemView.setEnabled(false);
                        return;
                    } else if (value.equals("1")) {
                        counter.setDecrementIcon(android.R.drawable.ic_menu_delete);
                    }
                    activity.changeCount(getBindingAdapterPosition(), value);
                }

                @Override
                public void onFailure(String value) {
                    counter.setDecrementIcon(R.drawable.ic_minus);
                    activity.changeCount(getBindingAdapterPosition(), value);
                }
            };
            // Copies the product's fields into DetailActivity's extras, and adds hideCart set to
            // "1".
            itemView.setOnClickListener(v -> {
                ProductItem item = items.get(getBindingAdapterPosition());
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("prodId", item.prodId);
                intent.putExtra("price", item.price);
                intent.putExtra("discount", item.discount);
                intent.putExtra("name", item.prodName);
                intent.putExtra("favorite", item.favorite);
                intent.putExtra("sales", item.sales);
                intent.putExtra("skidka", item.skidka);
                intent.putExtra("cntInPacket", item.cntInPak);
                intent.putExtra("materVerh", item.materVerh);
                intent.putExtra("materVnutr", item.materVnutr);
                intent.putExtra("prodNote", item.prodNote);
                intent.putExtra("packetPrice", item.packetPrice);
                intent.putExtra("sizesRows", item.sizes);
                intent.putExtra("imageRows", item.imageRows);
                intent.putExtra("sizesOpt", item.sizesOpt);
                intent.putExtra("best", item.best);
                intent.putExtra("categories_id", item.categoriesId);
                intent.putExtra("manikenSize", item.manikenSize);
                intent.putExtra("hideCart", "1");
                activity.startActivity(intent);
            });
        }
    }
}
