/*
 * Opens DetailActivity for a tapped product, copying that product's fields from activity.products
 * into intent extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.model.Product;
import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import org.belneno.HomeFragments.DetailActivity;

import org.belneno.HomeFragments.ProductsActivity;
import org.belneno.R;

public final class ProductsActivityListener implements FamiliarRecyclerView.OnItemClickListener {
    public final ProductsActivity activity;

    public ProductsActivityListener(ProductsActivity productsActivity) {
        this.activity = productsActivity;
    }

    @Override
    public final void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
        // The click position is used directly as an index into activity.products, so it must match
        // that list's order.
        Product product = activity.products.get(position);
        Intent intent = new Intent(activity, DetailActivity.class);
        // The extras use this screen's key names, such as "prodId", "favorite" carrying
        // favoriteTag, "sizesOpt" and "bigSize", which the detail screen has to read under the
        // same names.
        intent.putExtra("prodId", product.prodId);
        intent.putExtra("price", product.price);
        intent.putExtra("discount", product.discount);
        intent.putExtra("name", product.name);
        intent.putExtra("favorite", product.favoriteTag);
        intent.putExtra("sales", product.sales);
        intent.putExtra("skidka", product.skidka);
        intent.putExtra("cntInPacket", product.cntInPacket);
        intent.putExtra("materVerh", product.materVerh);
        intent.putExtra("materVnutr", product.materVnutr);
        intent.putExtra("prodNote", product.prodNote);
        intent.putExtra("packetPrice", product.packetPrice);
        intent.putExtra("sizesOpt", product.sizesOpt);
        intent.putExtra("imageRows", product.imageRows);
        intent.putExtra("best", product.best);
        intent.putExtra("categories_id", product.categoriesId);
        intent.putExtra("manikenSize", product.manikenSize);
        intent.putExtra("bigSize", product.bigSize);
        activity.startActivity(intent);
    }
}
