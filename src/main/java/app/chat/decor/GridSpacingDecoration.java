/*
 * Adds spacing around each grid item. The column is the item's position modulo spanCount, and each
 * column's left and right insets are chosen so adjacent columns share the spacing evenly.
 * includeEdge decides whether the outer edges and the top and bottom also get spacing.
 */
package app.chat.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.l_2 {

    public int spanCount = 3;
    public int spacing = 2;
    public boolean includeEdge = false;

    @Override
    public final void d(Rect outRect, View view, RecyclerView parent, RecyclerView.y_2 state) {
        parent.getClass();
        int position = RecyclerView.L(view);
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 2, integer division gives left/right insets of 0/2, 0/1
            // and 1/0 for columns 0, 1 and 2. Each inner gap therefore sums to 2, and the outer
            // edges get 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
