/*
 * Turns a category tap into a ProductsActivity launch that carries the category's id and name as
 * extras.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import adapter.CategoryAdapter;
import model.CategoryItem;

import org.belneno.HomeFragments.ProductsActivity;

/** A tap on a category of the home tab opens its product list. */
public final class CategoryClickListener implements CategoryAdapter.CategoryListener {

    public final CategoryFragment fragment;

    public CategoryClickListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCategoryClick(View v, int position) {
        // The position indexes fragment.categories, which must be in the same order as the
        // adapter's list.
        CategoryItem category = fragment.categories.get(position);
        Intent intent = new Intent(fragment.requireActivity(), ProductsActivity.class);
        // CLEAR_TOP: if a ProductsActivity is already in the task, the activities above it are
        // finished instead of stacking another list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("categoryId", category.id);
        intent.putExtra("myTitle", category.name);
        fragment.startActivity(intent);
    }
}
