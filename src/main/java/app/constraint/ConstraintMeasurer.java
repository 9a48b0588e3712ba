/*
 * Measures constraint-layout widgets through one reused MeasureParams. measureWidget loads a
 * widget's values into it, lets the listener fill in results, then copies them back.
 * collectMatchConstraintChildren gathers the container's children whose V[0] or V[1] equals 3 into
 * childWidgets. applyMeasuredSize sizes the container, restores its e0/f0 values without
 * negatives, and stores the baseline.
 */
package app.constraint;

import androidx.constraintlayout.widget.ConstraintLayout;

import f2.e_2;
import f2.f_2;

import java.util.ArrayList;

public final class ConstraintMeasurer {
    public f_2 container;
    public final ArrayList<e_2> childWidgets = new ArrayList<>();
    public MeasureParams measureState = new MeasureParams();

    public interface MeasureListener {}

    public static final class MeasureParams {
        public int width;
        public int height;
        public int baseline;
        public int measuredWidth;
        public int left;
        public int top;
        public int verticalMargin;
        public boolean wrapped;
        public boolean changed;
        public int index;
    }

    public ConstraintMeasurer(f_2 container) {
        this.container = container;
    }

    /**
     * Not reentrant, because every call overwrites the shared measureState, so results must be
     * read before the next call. It returns whatever changed flag the listener left, or false if
     * the listener did not set it.
     */
    public final boolean measureWidget(int index, e_2 widget, MeasureListener measureListener) {
        measureState.width = widget.V[0];
        measureState.height = widget.V[1];
        measureState.baseline = widget.r();
        measureState.measuredWidth = widget.l();
        measureState.changed = false;
        measureState.index = index;
        boolean horizontalMatchConstraint = (measureState.width == 3);
        boolean verticalMatchConstraint = (measureState.height == 3);
        // Both flags also require widget.Z above zero, so with a Z of 0 a value of 3 reaches the
        // listener unchanged.
        boolean useCurrentDimensionsHorizontal = horizontalMatchConstraint && widget.Z > 0.0f;
        boolean useCurrentDimensionsVertical = verticalMatchConstraint && widget.Z > 0.0f;
        // Such a dimension is replaced by 1 when its u entry is 4. For example, V[0]=3, Z=1.5 and
        // u[0]=4 send width 1.
        if (useCurrentDimensionsHorizontal && widget.u[0] == 4) {
            measureState.width = 1;
        }
        if (useCurrentDimensionsVertical && widget.u[1] == 4) {
            measureState.height = 1;
        }
        ((ConstraintLayout.b_2) measureListener).b(widget, measureState);
        widget.O(measureState.left);
        widget.L(measureState.top);
        widget.F = measureState.wrapped;
        widget.d0 = measureState.verticalMargin;
        widget.F = measureState.verticalMargin > 0;
        measureState.index = 0;
        return measureState.changed;
    }

    /**
     * Clears childWidgets first, so it holds only this call's matches. A container without
     * children leaves it empty, yet the u0 flag below is still set.
     */
    public final void collectMatchConstraintChildren(f_2 container) {
        childWidgets.clear();
        ArrayList<e_2> mChildren = container.s0;
        int size = mChildren.size();
        for (int i = 0; i < size; i++) {
            e_2 w = mChildren.get(i);
            if (w.V[0] == 3 || w.V[1] == 3) {
                childWidgets.add(w);
            }
        }
        container.u0.b = true;
    }

    /**
     * Clears e0 and f0 around the O and L calls, then restores the saved values with negatives
     * clamped to 0. A saved e0 of -5 comes back as 0, and 12 comes back as 12. The baseline and
     * R() go to the field container, not to the argument.
     */
    public final void applyMeasuredSize(f_2 container, int baseline, int width, int height) {
        int e0 = container.e0;
        int f0 = container.f0;
        container.e0 = 0;
        container.f0 = 0;
        container.O(width);
        container.L(height);
        if (e0 < 0) {
            container.e0 = 0;
        } else {
            container.e0 = e0;
        }
        if (f0 < 0) {
            container.f0 = 0;
        } else {
            container.f0 = f0;
        }
        this.container.v0 = baseline;
        this.container.R();
    }
}
