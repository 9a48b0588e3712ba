/*
 * Gives every RecyclerView item a bottom offset of bottomSpacing. The constructor sets it to 0, so
 * items get no extra gap.
 */
package app.handlers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int bottomSpacing;

    public SpacingItemDecoration() { this.bottomSpacing = 0; }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpacing;
    }
}
