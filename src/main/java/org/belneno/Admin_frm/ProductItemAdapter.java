/*
 * Binds the product items of an order into rows showing name, size, count x unit price, line sum,
 * an image and an IncDecView counter. The unit price is shown without decimals when it rounds to a
 * whole number at two places, and the line sum is that shown price times the count. Counter
 * results go back through the long-click listener. A result of "0" instead opens a warning dialog
 * whose confirm handler gets the FastDetailActivity and the row position. Tapping the image opens
 * ImageFastActivity with the product's id, name, count and size.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.handlers.SweetAlertCancelListener;
import app.handlers.FastDetailDialogCallback;
import model.ProductItem;
import app.callbacks.TextResultListener;
import app.callbacks.TextHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.belneno.AspectRatioImageView;
import org.belneno.Counter.IncDecView;
import org.belneno.R;

public final class ProductItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
    public ArrayList<ProductItem> products;
	/**
	 * Code point that is turned into a one-character string and appended after each price and sum.
	 */
	public int breakpointPx = 0x00a5;
    public OnProductClickListener itemClickListener;
	public OnProductLongClickListener itemLongClickListener;
	
    /**
     * Declares no methods. The counter callback casts the field holding it to
     * listeners.OnProductClickListener to reach its activity, so whatever is assigned must be of
     * that type.
     */
    public interface OnProductClickListener {

    }
	
	public interface OnProductLongClickListener {
		/**
		 * Called with the counter and the row position whenever the counter reports a value other
		 * than "0", or reports a failure.
		 */
		void submitCounterData(IncDecView view, int position);
		
    }
	
    /**
     * Keeps the list by reference. Both listeners start null and must be assigned before any
     * counter is used.
     */
    public ProductItemAdapter(ArrayList<ProductItem> products) {
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_fast_nom, parent, false);
        return new ProductViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            final ProductItem user = products.get(position);
            ProductViewHolder userViewHolder = (ProductViewHolder) holder;
			userViewHolder.nameView.setText(user.name);
			// Rebuilt on every bind from breakpointPx, so a change to that field affects only rows
			// bound afterwards.
			String currency = new String(Character.toChars(breakpointPx));
			// A size that is empty or "0" hides the label and clears the text, because the holder
			// may come from a row that had a size.
			if(user.size.toString().isEmpty() || user.size.toString().equals("0")){
				userViewHolder.sizesLabel.setVisibility(View.GONE);
				userViewHolder.sizesView.setText("");
			} else {
				userViewHolder.sizesView.setText(user.size);
				userViewHolder.sizesLabel.setVisibility(View.VISIBLE);
			}
			
			// Example: price "12.50" gives "12.50" and "13" (half up). These differ, so the raw
			// "12.50" is kept. Price "12.00" gives "12.00" and "12", which are equal, so "12" is
			// shown.
			String strPriceData = new BigDecimal(user.price).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                String strRoundDate = new BigDecimal(user.price).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                // compareTo rather than equals, so 12.00 and 12 count as the same value despite
                // their different scales.
                if (new BigDecimal(strPriceData).compareTo(new BigDecimal(strRoundDate)) == 0)
                    strPriceData = String.valueOf(strRoundDate);
                else
                    strPriceData = user.price;
				userViewHolder.priceView.setText(TextHelpers.appendAll(new StringBuilder(), user.count, " x ", strPriceData,
						currency));
			
			
			new BigDecimal(user.discount).setScale(2, BigDecimal.ROUND_HALF_UP);
			userViewHolder.sizesLabel.setText(R.string.str_mysize);
			userViewHolder.sumLabel.setText(R.string.str_mysum);
			userViewHolder.countLabel.setText(R.string.str_count);
			// The count must be an integer string; Integer.parseInt throws NumberFormatException
			// otherwise.
			int count = Integer.parseInt(user.count);
			// Uses the shown price. With count 3, price "12.00" gives "36" and price "12.50" gives
			// "37.50".
			BigDecimal counter = new BigDecimal(strPriceData).multiply(BigDecimal.valueOf(count));
			userViewHolder.sumView.setText(counter + currency);
			userViewHolder.counter.setValue(user.count);
			
			// At a count of 1 or less the minus button shows a delete icon, since the next
			// decrement takes the item to 0.
			if (count > 1) userViewHolder.counter.setDecrementIcon(R.drawable.ic_minus);
			else userViewHolder.counter.setDecrementIcon(android.R.drawable.ic_menu_delete);
			
			// Only statuses "0" and "1" keep the counter visible. Any other status hides it, so
			// the count cannot be changed.
			if (!user.status.equals("0") && !user.status.equals("1")) userViewHolder.counter.setVisibility(View.GONE);
			else userViewHolder.counter.setVisibility(View.VISIBLE);
			
        Uri uri = Uri.parse(new StringBuilder().append("https://catalog.example/prod_img/")
			.append(user.prodId).append("-medium-1.jpg").toString());
		userViewHolder.imageView.setImageURI(uri);
		// Using the product id as the transition name lets a shared-element transition match this
		// image with a view given the same name.
		ViewCompat.setTransitionName(userViewHolder.imageView, user.prodId);
			
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioImageView imageView;
        public TextView nameView;
        public TextView sizesLabel;
        public TextView priceView;
        public TextView countLabel;
        public TextView sumLabel;
        public TextView sizesView;
        public TextView sumView;
        public IncDecView counter;

        public ProductViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.imgUser);
            nameView = view.findViewById(R.id.tvProdName);
            TextView cntInPakView = view.findViewById(R.id.tvCntInPak);
            priceView = view.findViewById(R.id.tvPrice);
			sumView = view.findViewById(R.id.tvSumm);
            sizesView = view.findViewById(R.id.tvSizes);
            sizesLabel = view.findViewById(R.id.str_sizes);
			countLabel = view.findViewById(R.id.str_count);
			sumLabel = view.findViewById(R.id.str_mysum);
			
			counter = view.findViewById(R.id.counter);
            counter.resultListener = new TextResultListener() {
                @Override
                public void onSuccess(String resultData) {
                    if (resultData.equals("0")) { //Удаление из корзины при 0
                        // The position is read when the counter reports, not at bind time, so it
                        // follows any moves in the list.
                        int itemPosition = getAdapterPosition();
                        products.get(getAdapterPosition());
                        // The activity is reached through the click listener, so that listener
                        // must be set before a count reaches 0.
                        FastDetailActivity activity = ((listeners.OnProductClickListener) itemClickListener).activity;
                        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("Вы уверены?");
                        dialog.setContentText("Отменить операцию будет невозможно!");
                        dialog.setCancelText("Отмена");
                        dialog.setCancelButtonBackgroundColor(Color.RED);
                        dialog.setConfirmButtonBackgroundColor(Color.GREEN);
                        dialog.setConfirmText("Да,уверен!");
                        dialog.showCancelButton(true);
                        // The confirm handler gets the activity and the position read above.
                        // Cancel goes to its own listener.
                        dialog.setConfirmClickListener(new FastDetailDialogCallback(activity, itemPosition));
                        dialog.setCancelClickListener(new SweetAlertCancelListener());
                        dialog.show();
                        // The row is disabled as soon as the dialog is shown, before the user
                        // answers.
                        view.setEnabled(false);
                    } else {
                        // A result of "1" means the next decrement reaches 0, so the minus becomes
                        // a delete icon, the same rule onBindViewHolder applies.
                        if (resultData.equals("1")) counter.setDecrementIcon(android.R.drawable.ic_menu_delete); //Смена символа минуса на значок удаления
                        int itemPosition = getAdapterPosition();
                        products.get(getAdapterPosition());
                        itemLongClickListener.submitCounterData(counter, itemPosition);
                    }
                }

                @Override
                public void onFailure(String result) {
                    // On failure the icon goes back to minus, and the counter is still passed to
                    // the listener, which reads its current state.
                    counter.setDecrementIcon(R.drawable.ic_minus);
                    int itemPosition = getAdapterPosition();
                    products.get(getAdapterPosition());
                    itemLongClickListener.submitCounterData(counter, itemPosition);
                }
            };
			
			imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time. The item's fields are sent as extras
                        // for the image screen.
                        ProductItem item = products.get(getAdapterPosition());
                        // the product's picture with its name and count as a caption
                        Intent intent = new Intent(v.getContext(), ImageFastActivity.class);
                        intent.putExtra("prodid", item.prodId);
                        intent.putExtra("prodName", item.name);
                        intent.putExtra("count", item.count);
                        intent.putExtra("size", item.size);
                        v.getContext().startActivity(intent);
                    }
                });
			
        }
    }
}
