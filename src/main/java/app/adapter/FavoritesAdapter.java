/*
 * Turns a list of favorite products into rows that show name, pack count, sizes, a price and a
 * second discount amount, each followed by the currency sign, plus an image fetched by product id.
 * A price that collapses to "0" switches the row to a not-available block. Tapping the remove text
 * builds a JSON request on the fragment and posts it, broadcasts the change, then drops the row
 * from fragment.favoriteItems and swaps between the list and the empty view. Tapping the row opens
 * DetailActivity with the product's fields. The fragment field must be set before any tap, because
 * both handlers dereference it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;

import app.ui.FavoritesFragment;
import android.view.ViewGroup;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.model.FavoriteProduct;

import org.belneno.HomeFragments.DetailActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Code point of the yen sign appended to prices
    public int currencySymbol = 165;
    public ProductClickListener productListener;
    public FavoritesFragment fragment;
    public FavoriteRemoveListener favoriteListener;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show at the next
     * bind; every position in getItemCount and onBindViewHolder indexes it.
     */
    public ArrayList<FavoriteProduct> items;


    public interface ProductClickListener {
        void onProductClick(String prodid);
    }

    public interface FavoriteRemoveListener {
        void onClickFavorites(String prodId);
    }

    public FavoritesAdapter(ArrayList<FavoriteProduct> items) {
        this.items = items;
    }

    public void setFavoriteListener(FavoriteRemoveListener listener) {
        this.favoriteListener = listener;
    }

    public void setProductListener(ProductClickListener listener) {
        this.productListener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavoriteViewHolder) {
            FavoriteProduct product = items.get(position);
            FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
            // Character.toChars turns the code point into UTF-16 chars; 165 fits in one char, so
            // the sign is a single character.
            String currencySign = new String(Character.toChars(currencySymbol));
            viewHolder.nameText.setText(product.name);
            viewHolder.countText.setText(product.cntInPacket);
            viewHolder.sizesText.setText(product.sizes);

            String price;
            // Collapses prices that are whole at two decimals. "12.00" gives 12.00 and 12, which
            // are equal, so "12" is shown, and "12.001" also gives "12". "12.5" gives 12.50 and 13
            // under HALF_UP, which differ, so the original "12.5" string is kept. product.price
            // must parse as a BigDecimal, or the bind throws.
            BigDecimal exactPrice = new BigDecimal(product.price).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal wholePrice = new BigDecimal(product.price).setScale(0, BigDecimal.ROUND_HALF_UP);
            if (exactPrice.compareTo(wholePrice) == 0) {
                price = String.valueOf(wholePrice);
            } else {
                price = product.price;
            }

            // The test reads the collapsed string, so "0", "0.00" and "0.004" all show the
            // not-available block. Each branch sets all four visibilities because a recycled row
            // may still hold the other state.
            if (price.equals("0")) {
                viewHolder.notAvailableLayout.setVisibility(View.VISIBLE);
                viewHolder.countLayout.setVisibility(View.GONE);
                viewHolder.priceLayout.setVisibility(View.GONE);
                viewHolder.sizesLayout.setVisibility(View.GONE);
            } else {
                viewHolder.notAvailableLayout.setVisibility(View.GONE);
                viewHolder.countLayout.setVisibility(View.VISIBLE);
                viewHolder.priceLayout.setVisibility(View.VISIBLE);
                viewHolder.sizesLayout.setVisibility(View.VISIBLE);
            }

            String currency = price + currencySign;
            viewHolder.priceText.setText(currency);

            String discount;
            // The discount is collapsed by the same rule and must also parse as a number.
            BigDecimal exactDiscount = new BigDecimal(product.discount).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal wholeDiscount = new BigDecimal(product.discount).setScale(0, BigDecimal.ROUND_HALF_UP);
            if (exactDiscount.compareTo(wholeDiscount) == 0) {
                discount = String.valueOf(wholeDiscount);
            } else {
                discount = product.discount;
            }

            currency = discount + currencySign;
            viewHolder.discountText.setText(currency);

            // The discount is shown only when it is strictly above the price at two decimals: a
            // price of 10 with a discount of 12 shows it, and 12 with 12 hides it.
            if (exactDiscount.compareTo(exactPrice) > 0) {
                viewHolder.discountText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountText.setVisibility(View.GONE);
            }

            // The address depends only on prodId, with the fixed medium first-image suffix.
            Uri uri = Uri.parse("https://catalog.example/prod_img/" + product.prodId + "-medium-1.jpg");
            viewHolder.productImage.setImageURI(uri);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorites_list, parent, false);
        return new FavoriteViewHolder(view);
    }


    /**
     * Looks up the child views once per holder. The click listeners are also set once, and they
     * find the tapped row at click time with getBindingAdapterPosition, because a holder is
     * rebound to other positions.
     */
    public final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public TextView sizesText;
        public TextView priceText;
        public ImageView productImage;
        public TextView removeText;
        public TextView discountText;
        public LinearLayout notAvailableLayout;
        public LinearLayout countLayout;
        public LinearLayout priceLayout;
        public LinearLayout sizesLayout;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imgUser);
            nameText = itemView.findViewById(R.id.tvProdName);
            countText = itemView.findViewById(R.id.tvCntInPak);
            discountText = itemView.findViewById(R.id.tvDiscount);
            priceText = itemView.findViewById(R.id.tvPrice);
            removeText = itemView.findViewById(R.id.tvClose);
            sizesText = itemView.findViewById(R.id.str_sizes);
            notAvailableLayout = itemView.findViewById(R.id.ll_not_available);
            countLayout = itemView.findViewById(R.id.ll_countInPack);
            priceLayout = itemView.findViewById(R.id.ll_price);
            sizesLayout = itemView.findViewById(R.id.ll_sizes);


            removeText.setOnClickListener(v -> {
                int position = getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return; // a second tap while the row leaves the list
                // The handler indexes fragment.favoriteItems by this adapter's position, so that
                // list has to be the one this adapter displays.
                FavoritesFragment fragment = adapter().fragment;
                fragment.requestParams = new JSONObject();
                try {
                    fragment.requestParams.put("userid", fragment.userId);
                    fragment.requestParams.put("prodId", fragment.favoriteItems.get(position).prodId);
                    fragment.requestParams.put("fTag", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.requestJson = fragment.requestParams.toString();
                // If postJson throws IOException it is only printed, and the broadcast and local
                // removal below still run.
                try {
                    fragment.postJson(fragment.addFavoriteUrl, fragment.requestJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Tell the main screen that this product is no longer a favorite
                Intent intent = new Intent("belneno.MainActivity");
                intent.putExtra("myTag", "2");
                intent.putExtra("prodId", fragment.favoriteItems.get(position).prodId);
                intent.putExtra("action", "setFavorite");
                fragment.activity.getApplicationContext().sendBroadcast(intent);
                // The broadcast read its prodId above, before this removal. Reading it afterwards
                // would give the next product's id, or go out of range on the last row.
                fragment.favoriteItems.remove(position);
                // Reports only this removal, so the rows below shift up with the item animation
                // instead of the whole list being rebound.
                fragment.favoritesAdapter.notifyItemRemoved(position);
                // Once the last favorite is gone, the list is hidden and the empty view is shown.
                if (fragment.favoriteItems.size() > 0) {
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            });

            itemView.setOnClickListener(v -> {
                // Only a raw price string of exactly "0" makes the tap do nothing.
                if (adapter().items.get(getBindingAdapterPosition()).price.equals("0")) {
                    return;
                }
                FavoriteProduct product = adapter().items.get(getBindingAdapterPosition());
                FavoritesFragment fragment = adapter().fragment;
                Intent intent = new Intent(fragment.activity, DetailActivity.class);
                // If a DetailActivity is already in the task, the activities above it are closed
                // and the intent goes to it rather than stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("prodId", product.prodId);
                intent.putExtra("price", product.price);
                intent.putExtra("discount", product.discount);
                intent.putExtra("name", product.name);
                intent.putExtra("favorite", product.favorite);
                intent.putExtra("sales", product.sales);
                intent.putExtra("skidka", product.skidka);
                intent.putExtra("cntInPacket", product.cntInPacket);
                intent.putExtra("materVerh", product.materVerh);
                intent.putExtra("materVnutr", product.materVnutr);
                intent.putExtra("prodNote", product.prodNote);
                intent.putExtra("packetPrice", product.packetPrice);
                // sizes goes out under both sizesRows and sizesOpt, and hideCart is always "1"
                // from this screen.
                intent.putExtra("sizesRows", product.sizes);
                intent.putExtra("imageRows", product.imageRows);
                intent.putExtra("sizesOpt", product.sizes);
                intent.putExtra("best", product.best);
                intent.putExtra("categories_id", product.categoriesId);
                intent.putExtra("manikenSize", product.manikenSize);
                intent.putExtra("hideCart", "1");
                fragment.startActivity(intent, null);
            });

        }

        /**
         * Gives the inner listeners the enclosing adapter, so they read its current items and
         * fragment at tap time.
         */
        final FavoritesAdapter adapter() {
            return FavoritesAdapter.this;
        }
    }
}
