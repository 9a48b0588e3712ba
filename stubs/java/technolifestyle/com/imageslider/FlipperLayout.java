// Stand-in for AutoImageFlipper (com.github.therealshabi:AutoImageFlipper), which no registry here serves: the banner.
package technolifestyle.com.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the banner's pages and shows the first one (no timer, no indicator). */
public class FlipperLayout extends FrameLayout {

    public FlipperLayout(Context context) {
        super(context);
    }

    public FlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFlipperView(FlipperView flipperView) {
        flipperView.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.GONE);
        addView(flipperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCircleIndicatorHeight(int height) {
    }
}
