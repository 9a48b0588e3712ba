/*
 * Shows products in a grid. Each cell has a price, an optional discount value, a name, an id, sale
 * and big-size badges, a favorite heart and an image whose URL is built from the product id.
 * Binding also rewrites the item's skidka and bigSize fields in place. Tapping the heart opens a
 * login sheet when the activity's user id is "0". Otherwise it flips the product's favorite tag in
 * the activity's list, refreshes the grid, sends the new tag in a request and broadcasts it.
 * Tapping a cell only calls the item listener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;

import app.model.Product;
import app.ui.LoginSheet;
import app.ui.ProductsActivityCallback;
import androidx.core.view.ViewCompat;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.shts.android.library.TriangleLabelView;

import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Адаптер RecyclerView для отображения продуктов в гридах
 */
public final class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The callback takes no arguments, so the tapped cell cannot be identified from it.
     */
    public interface GridItemListener{void onItemClick();}
    /**
     * The heart handler does not call onClickFavorites. It casts the favoriteListener field to
     * ProductsActivityCallback to reach its activity.
     */
    public interface FavoriteListener{void onClickFavorites(String prodId);}

    /**
     * A Unicode code point that Character.toChars turns into the currency suffix, so it must be a
     * valid code point.
     */
    public int                currencySymbol = 165; // Знак валюты
    /**
     * The caller's list, stored by reference in the constructor. It must be non-null, because the
     * count and bind steps both read it.
     */
    public ArrayList<Product> items;
    public FavoriteListener   favoriteListener;
    /**
     * Must be set before any cell is tapped, because the click handler calls it without a null
     * check.
     */
    public GridItemListener   itemListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                // Every view type inflates the same grid cell layout with attachToRoot false and
                // wraps it in a GridViewHolder.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_grid, parent, false);
                return new GridViewHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof GridViewHolder) {
            final Product      item = items.get(position);
            GridViewHolder     vh   = (GridViewHolder) holder;

            // A whole price drops its decimals, so "150.00" becomes "150", while "149.50" is shown
            // as received. A price that is not a decimal number throws NumberFormatException.
            String curStr = new String(Character.toChars(currencySymbol));
            BigDecimal productPrice = new BigDecimal(item.price).setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal cPrice = new BigDecimal(item.price).setScale(0, BigDecimal.ROUND_HALF_UP);
            String price = productPrice.compareTo(cPrice)==0 ? String.valueOf(cPrice) : item.price;
            vh.priceView.setText(price+curStr);

            // Скидочная цена
            BigDecimal discountPrice = new BigDecimal(item.discount).setScale(2, BigDecimal.ROUND_HALF_UP);
            // The discount is trimmed by the same whole-number rule as the price.
            BigDecimal cDiscount = new BigDecimal(item.discount).setScale(0, BigDecimal.ROUND_HALF_UP);
            String discount = discountPrice.compareTo(cDiscount)==0 ? String.valueOf(cDiscount) : item.discount;
            vh.discountView.setText(discount+curStr);

            /*
             * Инициализация
             */
            if( discountPrice.compareTo(productPrice) == 1 )
                vh.discountView.setVisibility(View.VISIBLE);
            else
                vh.discountView.setVisibility(View.GONE);

            // This check uses the formatted price string, so "1.00" becomes "1" and hides both the
            // price and the discount, while "1.50" stays visible.
            if( price.equals("1") ){
                vh.discountView.setVisibility(View.GONE);
                vh.priceView.setVisibility(View.GONE);
            } else{
                // The discount is shown only when it is greater than the price, which leaves both
                // views in a defined state on recycled cells.
                if( discountPrice.compareTo(productPrice) == 1 )
                    vh.discountView.setVisibility(View.VISIBLE);
                else
                    vh.discountView.setVisibility(View.GONE);
                vh.priceView.setVisibility(View.VISIBLE);
            }

            vh.nameView.setText(item.name);
            vh.idView.setText(item.prodId);

            /*
             * Работа значка скидки
             */
            if( item.skidka == null ) item.skidka = "";
            // Negative skidka values are cleared and written back to the item, so later binds see
            // the cleaned value. For example, "-5" becomes "" and hides the label, "15" shows
            // "-15%", and "0" hides the label. A value that is not an integer throws
            // NumberFormatException.
            if( !"".equals(item.skidka) ) {
                // Если при "-%" пришло отрицательное значение - обнуляем
                if( Integer.parseInt(item.skidka) < 0 ) item.skidka = "";
            }
            if( !"".equals(item.skidka) && !"0".equals(item.skidka) ){
                vh.saleLabel.setPrimaryText("-"+item.skidka+"%");
                vh.saleLabel.setVisibility(View.VISIBLE);
            } else {
                vh.saleLabel.setVisibility(View.GONE);
            }

            /*
             * Работа значка "большие размеры"
             */
            if( item.bigSize == null ) item.bigSize = "";
            // The big-size badge appears only for "1", and null was turned into "" just above.
            if( "1".equals(item.bigSize) ) vh.bigSizeLabel.setVisibility(View.VISIBLE);
            else                           vh.bigSizeLabel.setVisibility(View.GONE);

            /*
             * Работа значка "избранное"
             */
            vh.favoriteIcon.setVisibility(View.VISIBLE);
            // The heart is first reset to visible, because recycled cells may have been hidden
            // before. An empty favoriteTag hides the heart, "1" shows the red heart, and any other
            // value, null included, shows the outline heart. The tag is stored on the view.
            if( "".equals(item.favoriteTag) ){
                vh.favoriteIcon.setVisibility(View.GONE);
            } else if( "1".equals(item.favoriteTag) ) {
                vh.favoriteIcon.setImageResource(R.drawable.ic_love_red);
                vh.favoriteIcon.setTag(item.favoriteTag);
            } else {
                vh.favoriteIcon.setImageResource(R.drawable.ic_love);
                vh.favoriteIcon.setTag(item.favoriteTag);
            }

            /*
             * Логика подгрузки изображения
             */
            // Сборка строки
            StringBuilder sbuild = new StringBuilder();
            // The URL is the prodId placed between a fixed base path and a fixed suffix, with no
            // escaping.
            sbuild.append("https://shop.example/prod_img/")
                    .append(item.prodId)
                    .append("-medium-1.jpg");

            Uri uri = Uri.parse(sbuild.toString());
            // The prodId also becomes the transition name used by shared-element transitions.
            vh.productImage.setImageURI(uri);
            ViewCompat.setTransitionName(vh.productImage, item.prodId);
        }
    }

    @Override
    public final int getItemCount() { return items.size(); }

    /**
     * Stores the caller's list reference, so later changes to it appear after a notify call.
     */
    public ProductGridAdapter(ArrayList items){ this.items = items; }

    /*
     * View holder
     */
    public final class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView         productImage;               // Под картинку
        public ImageView         favoriteIcon;               // Под иконку избранное
        public TextView          priceView;                  // Под цену
        public TextView          nameView;                   // Под наименование
        public TextView          idView;                     // Под идентификатор
        public TextView          discountView;               // Под скидочную цену
        public TriangleLabelView saleLabel;                  // Под значок "скидка"
        public TriangleLabelView bigSizeLabel;               // Под значок "большие размеры"

        public GridViewHolder(View view) {
            super(view);
            // Привязываем примитивы
            productImage  = view.findViewById(R.id.ivPic);
            favoriteIcon  = view.findViewById(R.id.ivFavorite);
            priceView     = view.findViewById(R.id.tvPrice);
            nameView      = view.findViewById(R.id.tvName);
            idView        = view.findViewById(R.id.tvPridId);
            discountView  = view.findViewById(R.id.tvDiscount);
            saleLabel     = view.findViewById(R.id.lv_sale);
            bigSizeLabel = view.findViewById(R.id.lv_bigsize);

            // Обработчики событий

            favoriteIcon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The handler indexes the activity's products list with the binding adapter
                    // position minus one.
                    int position = getBindingAdapterPosition() - 1;
                    items.get(getBindingAdapterPosition() - 1);
                    ProductsActivityCallback callback = (ProductsActivityCallback) favoriteListener;
                    // When userId is "0", a LoginSheet is shown on the activity's fragment manager
                    // with its class name as the tag. No tag change or request follows.
                    if( callback.activity.userId.equals("0") ) {
                        // Без пользователя открываем LoginSheet
                        String name = LoginSheet.class.getName();
                        LoginSheet sheet;
                        if( name.equals(LoginSheet.class.getName()) ) {
                            sheet = new LoginSheet();
                        } else {
                            sheet = null;
                        }
                        if( sheet != null ) {
                            sheet.show(callback.activity.getSupportFragmentManager(), name);
                        }
                    } else {
                        Intent intent = new Intent("belneno.MainActivity");
                        ProductsActivity activity = callback.activity;
                        // The tag toggles: "1" becomes "2", and any other value becomes "1". The
                        // new value also goes into the broadcast as myTag.
                        if( activity.products.get(position).favoriteTag.equals("1") ) {
                            activity.products.get(position).favoriteTag = "2";
                            intent.putExtra("myTag", "2");
                        } else {
                            activity.products.get(position).favoriteTag = "1";
                            intent.putExtra("myTag", "1");
                        }
                        // The grid is redrawn through the activity's own adapter reference before
                        // the request is sent.
                        activity.productGridAdapter.notifyDataSetChanged();
                        // The request JSON carries the user id, the product id, the new tag and
                        // the activity's d_svoy value.
                        activity.jsonRequest = new JSONObject();
                        try {
                            activity.jsonRequest.put("userid", activity.userId);
                            activity.jsonRequest.put("prodId", activity.products.get(position).prodId);
                            activity.jsonRequest.put("fTag", activity.products.get(position).favoriteTag);
                            activity.jsonRequest.put("svoy", activity.d_svoy);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.request = activity.jsonRequest.toString();
                        try {
                            // An IOException from sendRequest is only printed, and the broadcast
                            // below is still sent.
                            activity.sendRequest(activity.showAddFavoriteUrl, activity.request);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("prodId", activity.products.get(position).prodId);
                        intent.putExtra("action", "setFavorite");
                        // The broadcast goes out through the application context and carries
                        // prodId, the action "setFavorite" and the new tag.
                        activity.getApplicationContext().sendBroadcast(intent);
                    }
                }
            });

            // The cell tap ignores which product was tapped and calls the item listener with no
            // arguments.
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    items.get(getBindingAdapterPosition());
                    itemListener.onItemClick();
                }
            });
        }
    }
}
