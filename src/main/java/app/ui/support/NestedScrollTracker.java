/*
 * Holds the scroll-tracking state for a host: the pointer id, the last motion coordinates, the
 * fling velocity, a velocity tracker and a two-element scroll range. The constructor stores the
 * context and host it receives and creates its own policy and listener.
 */
package app.ui.support;

import android.content.Context;
import android.view.VelocityTracker;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollTracker {
    public int activePointerId;
    public final Context context;
    public float flingVelocity;
    public final Listener listener;
    public int lastMotionX;
    public int lastMotionY;
    public final Policy policy;
    public final ScrollHost scrollHost;
    public final int[] scrollRange;
    public VelocityTracker velocityTracker;

    public interface Listener {
    }

    public interface Policy {
    }

    public NestedScrollTracker(Context context, NestedScrollView.c_2 host) {
        // Each tracker gets fresh kind-0 adapters for its policy and listener. Kind 0 has no case
        // of its own, so the listener takes the default branches.
        PolicyAdapter policyAdapter = new PolicyAdapter(0);
        CallbackAdapter callbackAdapter = new CallbackAdapter(0);
        this.activePointerId = -1;
        this.lastMotionY = -1;
        this.lastMotionX = -1;
        // Starts the range at {Integer.MAX_VALUE, 0}.
        this.scrollRange = new int[]{Integer.MAX_VALUE, 0};
        this.context = context;
        this.scrollHost = host;
        this.policy = policyAdapter;
        this.listener = callbackAdapter;
    }
}
