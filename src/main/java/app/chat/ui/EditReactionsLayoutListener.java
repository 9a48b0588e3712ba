/*
 * On every layout change of the observed view, computes a horizontal anchor for the
 * EditReactionsView held in the owner's Q0 binding, stores it in that view's t1 field and requests
 * a new layout. The anchor is either the observed view's left or right edge, shifted by a fixed
 * offset and made relative to the reactions view's own left edge. Which edge is used depends on
 * owner.j0().c and on the flag returned by aq.b_2.g(context).
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;

import io.getstream.chat.android.ui.feature.messages.list.reactions.edit.internal.EditReactionsView;

import lr.j_2;

import pn.h_2;

public final class EditReactionsLayoutListener implements View.OnLayoutChangeListener {

    public final gp.e_2 owner;
    /**
     * Pixel shift added to both edges before they are made relative to the reactions view.
     */
    public final int offset;
    public final Context context;

    public EditReactionsLayoutListener(gp.e_2 owner, int offset, Context context) {
        this.owner = owner;
        this.offset = offset;
        this.context = context;
    }

    @Override
    public final void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        gp.e_2 owner = this.owner;
        int offset = this.offset;
        Context context = this.context;
        int i = gp.e_2.e1;
        j_2.f(owner, "this$0");
        j_2.f(context, "$context");

        h_2 binding = owner.Q0;
        j_2.c(binding);

        // Example: with left 100, right 300, offset 16 and the reactions view's left at 40, end is
        // 276 and start is 76.
        int end = right + offset - ((EditReactionsView) binding.d).getLeft();
        int start = left + offset - ((EditReactionsView) binding.d).getLeft();

        boolean isRtl = aq.b_2.g(context);

        // The condition is true when exactly one of j0().c and isRtl is true, and then start is
        // used. When both flags match, end is used.
        int anchorX = (owner.j0().c && !isRtl) || (!owner.j0().c && isRtl) ? start : end;
        ((EditReactionsView) binding.d).t1 = anchorX;

        ((EditReactionsView) binding.d).requestLayout();
    }

}
