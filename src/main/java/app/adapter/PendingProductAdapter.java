/*
 * Binds order line items into RecyclerView rows, showing name, pack count, sizes, price, an
 * optional discount value, line total, a quantity counter and an image whose URL is built from the
 * product id. Row events leave through the three listener fields, which are cast to concrete
 * classes where used. A counter result of "0" builds and posts a delete request through the
 * remover's activity, other counter results go to the counter listener, and a row tap opens the
 * product detail screen. The delete JSON reads the activity's own items list at the adapter
 * position, so that list and this adapter's items must stay in the same order.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;


import app.callbacks.TextResultListener;
import model.OrderProduct;
import app.ui.PendingCounterListener;
import app.ui.PendingDetailClickListener;
import app.ui.PendingRemoveListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.belneno.AspectRatioImageView;
import org.belneno.Counter.IncDecView;
import org.belneno.HomeFragments.DetailActivity;
import org.belneno.HomeFragments.PendingDetailActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

public final class PendingProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must hold a PendingDetailClickListener before any row is tapped, because the click handler
     * casts it and starts the detail screen from its activity.
     */
    public DetailClickListener detailListener;
    /**
     * Must hold a PendingRemoveListener before a counter reaches zero; its activity supplies the
     * user id, order id, item fields, delete URL and the posting method.
     */
    public OrderListener     orderListener;
    /**
     * Must hold a PendingCounterListener, since every counter result except "0" is forwarded to it
     * after a cast.
     */
    public CounterListener   counterListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout with attachToRoot false, so the parent only
        // supplies layout params, and wraps it in a PendingViewHolder.
        View    view;
        switch (viewType) {
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_list, parent, false);
                return new PendingViewHolder(view);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Only PendingViewHolder rows are filled; any other holder type is left unchanged.
        if (holder instanceof PendingViewHolder) {
            final OrderProduct  item    = items.get(position);
            PendingViewHolder   vh      = (PendingViewHolder) holder;
            // The currency code point is turned into a string once per bind and appended to the
            // price, the discount and the line total.
            String              curStr  = new String(Character.toChars(currencySymbol));

            /*
             * Инициализация значений в виджетах
             */
            vh.nameView.setText(item.name);    // Название

            // Шт. в упаковке
            if( item.svoy.equals("2") ) vh.countInPackLayout.setVisibility(View.GONE);
            else vh.countInPackLayout.setVisibility(View.VISIBLE);
            // The pack-count row above is hidden only when svoy is "2", so svoy must not be null;
            // the count text is set in either case.
            vh.countView.setText(item.countInPack);

            // Размеры
            vh.sizesView.setText(item.sizes);

            // Цена
            BigDecimal productPrice = new BigDecimal(item.price).setScale(2, BigDecimal.ROUND_HALF_UP);
            // A whole price is shown without decimals. For "150.00", scale 2 gives 150.00 and
            // scale 0 gives 150, compareTo returns 0, and "150" is shown. For "149.50" the values
            // are 149.50 and 150, so the raw string "149.50" is shown. A price that is not a
            // decimal number throws NumberFormatException.
            BigDecimal cPrice = new BigDecimal(item.price).setScale(0, BigDecimal.ROUND_HALF_UP);
            String price = productPrice.compareTo(cPrice)==0 ? String.valueOf(cPrice) : item.price;
            vh.priceView.setText(price+curStr);

            // Скидочная цена
            BigDecimal discountPrice = new BigDecimal(item.discount).setScale(2, BigDecimal.ROUND_HALF_UP);
            // The discount follows the same rule, so "200.0" is shown as "200".
            BigDecimal cDiscount = new BigDecimal(item.discount).setScale(0, BigDecimal.ROUND_HALF_UP);
            String discount = discountPrice.compareTo(cDiscount)==0 ? String.valueOf(cDiscount) : item.discount;
            vh.discountView.setText(discount+curStr);

            // The labels come from string resources, and the line total uses allPrice exactly as
            // received, without the whole-number trimming.
            vh.strSizesView.setText(R.string.str_mysize);
            vh.strSumView.setText(R.string.str_mysum);
            vh.sumView.setText(item.allPrice+curStr);

            // BigDecimal.compareTo returns 1 only when the discount is greater than the price, so
            // the discount view is visible only then. For example, a discount of 200 against a
            // price of 150 is shown, while an equal or lower value hides it.
            if( discountPrice.compareTo(productPrice) == 1 ) vh.discountView.setVisibility(View.VISIBLE);
            else vh.discountView.setVisibility(View.GONE);

            // Логика счетчика
            vh.counter.setValue(item.myCount);
            // Если в корзине 1шт. - показываем значок удаления
            if( item.myCount.equals("1") ) vh.counter.setDecrementIcon(android.R.drawable.ic_menu_delete);

            /*
             * Логика подгрузки изображения
             */
            // Сборка строки
            StringBuilder sbuild = new StringBuilder();
            // The URL is the prodId placed between a fixed base path and a fixed suffix, and
            // prodId is appended without escaping.
            sbuild.append("https://shop.example/prod_img/")
                    .append(item.prodId)
                    .append("-medium-1.jpg");

            Uri uri = Uri.parse(sbuild.toString());
            // The same prodId becomes the image's transition name, which lets a shared-element
            // transition match this image on another screen.
            vh.productImage.setImageURI(uri);
            ViewCompat.setTransitionName(vh.productImage, item.prodId);
        }
    }

    /**
     * The items list must be non-null, because it is read both here and during bind.
     */
    @Override
    public final int getItemCount() { return items.size(); }

    /**
     * These two interfaces are empty, so the fields of these types are cast to concrete classes
     * before use.
     */
    public interface DetailClickListener {}

    public interface OrderListener {}

    /**
     * The holder casts the counter listener field to PendingCounterListener before it calls this
     * method.
     */
    public interface CounterListener { void onCounterChanged(IncDecView view, int position); }

    /**
     * The Unicode code point of the currency sign, turned into characters with Character.toChars.
     * It must be a valid code point, or that call throws.
     */
    public int currencySymbol = 165; // Знак валюты
    public ArrayList<OrderProduct> items;

    /**
     * Stores the caller's list reference itself, so later changes to that list appear after the
     * adapter is notified.
     */
    public PendingProductAdapter(ArrayList items){ this.items = items; }

    /**
     * Looks up the row's views once and wires the counter and click handlers. The handlers read
     * the binding adapter position when the event happens, not when the holder is created.
     */
    public final class PendingViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioImageView productImage;              // Под картинку
        public TextView             nameView;                  // Под название товара
        public TextView             countView;                 // Параметры и значения
        public TextView             discountView;              //      -//-
        public TextView             priceView;                 //      -//-
        public TextView             sumView;                   //      -//-
        public TextView             sizesView;                 //      -//-
        public TextView             strSizesView;              //      -//-
        public TextView             strSumView;                //      -//-
        public LinearLayout         countInPackLayout;         // Шт. в упаковке
        public IncDecView           counter;                   // Счетчик

        public PendingViewHolder(final View itemView) {
            super(itemView);

            productImage    = itemView.findViewById(R.id.imgUser);
            nameView        = itemView.findViewById(R.id.tvProdName);
            countView       = itemView.findViewById(R.id.tvCntInPak);
            discountView    = itemView.findViewById(R.id.tvDiscount);
            priceView       = itemView.findViewById(R.id.tvPrice);
            sumView         = itemView.findViewById(R.id.tvSumm);
            sizesView       = itemView.findViewById(R.id.tvSizes);
            strSizesView    = itemView.findViewById(R.id.str_sizes);
            strSumView      = itemView.findViewById(R.id.str_mysum);
            countInPackLayout = itemView.findViewById(R.id.ll_countInPack);

            /*
             * Логика работы счетчика
             */
            counter  = itemView.findViewById(R.id.counter);
            // Counter results arrive as strings. For "0", a delete request is posted, the row is
            // disabled and no counter callback follows. For "1", the decrement button becomes a
            // delete icon and the callback runs. Any other value, such as "3", only runs the
            // callback.
            counter.resultListener = new TextResultListener() {
                @Override
                public void onSuccess(String message) {
                    if( message.equals("0") ) {
                        // Удаление позиции из заказа
                        int position = getBindingAdapterPosition();
                        items.get(getBindingAdapterPosition());
                        PendingRemoveListener remover = (PendingRemoveListener) orderListener;
                        PendingDetailActivity activity = remover.activity;
                        // A new JSONObject replaces the activity's request on each removal. It
                        // carries the user id, product id, chosen sizes, order id and svoy of the
                        // item at this position.
                        activity.requestJson = new JSONObject();
                        try {
                            activity.requestJson.put("userid", activity.userId);
                            activity.requestJson.put("prodId", activity.items.get(position).prodId);
                            activity.requestJson.put("mysize", activity.items.get(position).sizes);
                            activity.requestJson.put("orderid", activity.orderId);
                            activity.requestJson.put("svoy", activity.items.get(position).svoy);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.requestBody = activity.requestJson.toString();
                        try {
                            // An IOException from the post is only printed, and the row is still
                            // disabled afterwards.
                            activity.postJson(activity.deleteCartUrl, activity.requestBody);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Returning here means the counter listener is not told about a zero
                        // result.
                        itemView.setEnabled(false);
                        return;
                    } else if( message.equals("1") ){
                        // At one unit the decrement button shows a delete icon, which matches the
                        // bind step for a count of "1".
                        counter.setDecrementIcon(android.R.drawable.ic_menu_delete);
                    }
                    int position = getBindingAdapterPosition();
                    items.get(getBindingAdapterPosition());
                    ((PendingCounterListener) counterListener).onCounterChanged(counter, position);
                }

                @Override
                public void onFailure(String message) {
                    // On failure the decrement icon returns to the minus drawable, and the counter
                    // listener is still notified.
                    counter.setDecrementIcon(R.drawable.ic_minus);
                    int position = getBindingAdapterPosition();
                    items.get(getBindingAdapterPosition());
                    ((PendingCounterListener) counterListener).onCounterChanged(counter, position);
                }
            };

            // Opens DetailActivity from the detail listener's activity. The intent carries prodId
            // and the extras that OrderAdapter.putDetailExtras adds for the tapped product.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderProduct product = items.get(getBindingAdapterPosition());
                    PendingDetailClickListener opener = (PendingDetailClickListener) detailListener;
                    Intent intent = new Intent(opener.activity, DetailActivity.class);
                    intent.putExtra("prodId", product.prodId);
                    OrderAdapter.putDetailExtras(intent, product);
                    opener.activity.startActivity(intent);
                }
            });
        }
    }
}
