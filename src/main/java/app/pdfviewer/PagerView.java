/*
 * ViewPager that shows the document at filePath through a PdfSubsamplingPagerAdapter. The adapter
 * is configured with a new error callback and tap handler, a scale of 2, and a cache depth equal
 * to the pager's offscreen page limit.
 */
package app.pdfviewer;

import android.view.MotionEvent;

import org.belneno.HomeFragments.RemotePDFActivity;

import pdfclicks.PageClickHandler;
import pdferrors.PdfErrorCallback;
import pdfviewer.PdfSubsamplingPagerAdapter;

public final class PagerView extends androidx.viewpager.widget.ViewPager {

    public PagerView(RemotePDFActivity activity, String filePath) {
        super(activity);
        PdfErrorCallback errorCallback = new PdfErrorCallback();
        PageClickHandler tapHandler = new PageClickHandler();
        // This is read before setAdapter, so the cache depth is whatever limit the pager has at
        // construction.
        int offscreenPageLimit = getOffscreenPageLimit();
        PdfSubsamplingPagerAdapter adapter = new PdfSubsamplingPagerAdapter(activity, filePath, errorCallback);
        adapter.cacheDepth = offscreenPageLimit;
        adapter.scale = 2.0f;
        adapter.tapHandler = tapHandler;

        setAdapter(adapter);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
