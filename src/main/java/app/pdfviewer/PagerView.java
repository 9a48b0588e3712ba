package app.pdfviewer;

import android.view.MotionEvent;

import org.belneno.HomeFragments.RemotePDFActivity;

import pdfclicks.PageClickHandler;
import pdferrors.PdfErrorCallback;
import pdfviewer.PdfSubsamplingPagerAdapter;

public final class PagerView extends androidx.viewpager.widget.ViewPager {

    public PagerView(RemotePDFActivity activity, String str) {
        super(activity);
        PdfErrorCallback options = new PdfErrorCallback();
        PageClickHandler tapHandler = new PageClickHandler();
        int intValue = getOffscreenPageLimit();
        PdfSubsamplingPagerAdapter pdfSubsamplingPagerAdapter = new PdfSubsamplingPagerAdapter(activity, str, options);
        pdfSubsamplingPagerAdapter.cacheDepth = intValue;
        pdfSubsamplingPagerAdapter.scale = 2.0f;
        pdfSubsamplingPagerAdapter.tapHandler = tapHandler;

        setAdapter(pdfSubsamplingPagerAdapter);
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
