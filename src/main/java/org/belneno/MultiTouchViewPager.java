/*
 * Wraps both ViewPager touch entry points so that an IllegalArgumentException thrown during pinch
 * gestures is logged instead of ending the app.
 */
package org.belneno;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager для фото с зумом: глотает IllegalArgumentException, которую мультитач бросает в ViewPager. */
public class MultiTouchViewPager extends ViewPager {

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Normal touches go through unchanged; only the exception path differs.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // After a caught exception the event is reported as not handled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false here means the pager does not take the gesture, so the zoomable child
        // keeps it.
        return false;
    }
}
