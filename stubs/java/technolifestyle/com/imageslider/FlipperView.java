// Stand-in for AutoImageFlipper (com.github.therealshabi:AutoImageFlipper), which no registry here serves: one banner page.
package technolifestyle.com.imageslider;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** One page of a FlipperLayout: an image loaded by the caller's loader, and a description line. */
public class FlipperView extends FrameLayout {

    public interface OnFlipperClickListener {
        void onFlipperClick(FlipperView flipperView);
    }

    private final ImageView imageView;
    private final TextView descriptionTextView;

    public FlipperView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        descriptionTextView = new TextView(context);
        addView(descriptionTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Hands the page's ImageView and the url to the loader. */
    public FlipperView setImageUrl(String url, Function2<? super ImageView, ? super String, Unit> imageLoader)
            throws MalformedURLException {
        new URL(url);
        imageLoader.invoke(imageView, url);
        return this;
    }

    public FlipperView setDescriptionBackgroundAlpha(float alpha) {
        descriptionTextView.setBackground(null);
        descriptionTextView.setAlpha(alpha);
        return this;
    }

    public FlipperView setOnFlipperClickListener(OnFlipperClickListener listener) {
        setOnClickListener(v -> listener.onFlipperClick(this));
        return this;
    }
}
