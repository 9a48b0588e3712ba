/*
 * Routes callbacks from many single-method interfaces through one class, picking the target's type
 * per callback and, for invoke and l, per kind. Each callback casts target and either forwards the
 * argument to it or updates its fields, such as frame timing from a display, cursor rows handed to
 * a store, or a JSON counter update posted to a URL. Because casts happen on every call, the
 * constructor's target must match the callback that will later fire.
 */
package app.callbacks;

import a4.h0_2;

import android.database.Cursor;
import android.graphics.ColorSpace;
import android.util.Log;
import android.view.Display;

import com.google.firebase.messaging.FirebaseMessaging;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.channels.header.ChannelListHeaderView;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;
import io.getstream.chat.android.ui.feature.gallery.AttachmentGalleryActivity;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;

import java.io.IOException;

import org.belneno.Admin_frm.FastDetailActivity;
import org.belneno.Counter.IncDecView;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchAdapter implements w0.h_2, w3.l_2.a_2, h0_2.e_2, w3.d_2, r4.l_2.c_2.a_2, z3.g.a_2, wb.b_2.a_2, vb.m_2.a_2, vf.a_2.a_3, cd.f_2, e.b_2, ChannelListHeaderView.b_2, ChannelListView.c_2, do_.a_2.a_3, gp.e_2.c_2, org.belneno.Admin_frm.ProductItemAdapter.OnProductLongClickListener, iv.a_2.c_2 {

    /**
     * Consulted only by invoke and l; kinds 0, 2 and 4 have their own branches, and any other
     * value takes the default.
     */
    public final int kind;
    public final Object target;
    public DispatchAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


        @Override
    public final void invoke(Object v) {
        // Kind 2 forwards target as t3.t_2 to A, kind 4 as t3.f0_2 to E, and any other kind as
        // t3.u_2 to f.
        switch (kind) {
            case 2:
                ((t3.z_2.c_2)v).A((t3.t_2)target);
                break;
            case 4:
                ((t3.z_2.c_2)v).E((t3.f0_2)target);
                break;
            default:
                ((t3.z_2.c_2)v).f((t3.u_2)target);
                break;
        }
    }

        @Override
    public final double l(double v) {
        // Kind 0 applies the OETF of the target, which must be a ColorSpace.Rgb.
        switch (kind){
            case 0: {
                ColorSpace space = (ColorSpace)this.target;
                lr.j_2.f(space, "$this_composeColorSpace");
                return ((android.graphics.ColorSpace.Rgb)space).getOetf().applyAsDouble(v);
            }
            default: {
                w0.q function = (w0.q)this.target;
                lr.j_2.f(function, "$function");
                double g = function.b;
                double offset = function.c;
                double h = function.d;
                double c = function.e;
                double a = function.a;
                // Threshold is c*h. With a 2, g 1, offset 0, h 2, c 0.1: the threshold is 0.2, so
                // v 0.49 gives sqrt(0.49) = 0.7 and v 0.1 gives 0.1 / 2 = 0.05.
                if (v >= c * h) {
                    v = (Math.pow(v, 1.0 / a) - offset) / g;
                } else {
                    v /= h;
                }

                return v;
            }
        }

    }

        @Override
    public final void accept(Object listener) {
        // The target must be an Exception instance; any other Throwable fails the cast.
        Throwable e = (Throwable)this.target;
        ((f4.e_2.a_2)listener).e((Exception)e);
    }

        public final void f(Display display) {
        r4.l_2 l_2 = (r4.l_2)this.target;
        l_2.getClass();
        // At 60 Hz, k = (long) (1e9 / 60) = 16666666, and l = 16666666 * 80 / 100 = 13333332;
        // multiplying before dividing keeps the integer result from losing precision. A null
        // display logs and sets both fields to the same sentinel value.
        if (display != null) {
            l_2.k = (long)(1.0E9D / (double)display.getRefreshRate());
            l_2.l = l_2.k * (long)80 / (long)100;
        } else {
            w3.m_2.f("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            l_2.k = -9223372036854775807L;
            l_2.l = -9223372036854775807L;
        }


    }

        @Override
    public final Object i() {
        return ((vb.d_2)this.target).r();
    }




        @Override
    public final void a(Object result) {
        nh.v_2 fragment = (nh.v_2)this.target;
        int ignored = nh.v_2.L0;
        lr.j_2.f(fragment, "this$0");
        fragment.e0(new nh.q(fragment));
    }

        @Override
        public final Object apply(Object value) {
        // For each row, column 0 is read as an int and column 1 as a name, and both go to store.j
        // with MESSAGE_TOO_OLD; nothing is returned.
        vb.m_2 store = (vb.m_2)this.target;
        Cursor cursor = (Cursor)value;
        lb.b_2 ignored = vb.m_2.I;
        store.getClass();

        while(cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            store.j(id, rb.c_2.a_2.MESSAGE_TOO_OLD, name);
        }

        return null;
    }

        @Override
    public final void h(vf.b_2 provider) {
        bf.b_2 component = (bf.b_2)this.target;
        component.getClass();
        // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for that
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", (Throwable)null);
        }

        component.b.set((bf.a_2)provider.get());
    }

        @Override
    public final void b(Object value) {
        FirebaseMessaging messaging = (FirebaseMessaging)this.target;
        bg.d0_2 topicsStore = (bg.d0_2)value;
        com.google.firebase.messaging.a_2 ignored = FirebaseMessaging.n;
        FirebaseMessaging.a_2 autoInit = messaging.g;
        boolean enabled;
        // Whether auto init is enabled is read under the autoInit lock: after a(), an explicit
        // flag c wins, else this$0.a.g() decides.
        synchronized(autoInit) {
            autoInit.a();
            Boolean flag = autoInit.c;
            if (flag != null) {
                enabled = flag;
            } else {
                enabled = autoInit.this$0.a.g();
            }
        }

        if (enabled) {
            // f(0L) runs only when h.a() is non-null and the store is not already marked as
            // syncing; g is read under the store's own lock.
            if (topicsStore.h.a() != null) {
                boolean syncing;
                synchronized(topicsStore) {
                    syncing = topicsStore.g;
                }

                if (!syncing) {
                    topicsStore.f(0L);
                }
            }
        }

    }

        @Override
    public final void c(Message message, String reactionType) {
        kr.p_2 listener = (kr.p_2)this.target;
        sr.m_2<Object>[] ignored = MessageListView.h1;
        lr.j_2.f(listener, "$reactionClickListener");
        lr.j_2.f(reactionType, "reactionType");
        // Message and reaction type are forwarded unchanged to the stored listener.
        listener.invoke(message, reactionType);
    }

        @Override
    public final void d() {
        AttachmentGalleryActivity activity = (AttachmentGalleryActivity)this.target;
        int ignored = AttachmentGalleryActivity.s0;
        lr.j_2.f(activity, "this$0");
        // Builds a d_2 state from activity.J() and hands it to M.
        activity.M(new AttachmentGalleryActivity.c_2.d_2(activity.J()));
    }

        @Override
    public final void submitCounterData(final IncDecView view, int pos) {
        final FastDetailActivity act;
        // pos must index into bags. A JSONException is printed and the body is still sent with the
        // fields put so far; an IOException from postRequest is printed too, and in both cases
        // bagList ends up disabled.
        act = (FastDetailActivity)this.target;
        act.requestJson = new JSONObject();
        try {
            act.requestJson.put("mycnt", view.getCounterValue());
            act.requestJson.put("prodId", act.bags.get(pos).productId);
            act.requestJson.put("orderid", act.orderId);
            act.requestJson.put("postId", act.postId);
            act.requestJson.put("mysize", act.bags.get(pos).size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        act.requestBody = act.requestJson.toString();
        try {
            act.postRequest(act.countUrl, act.requestBody);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        act.bagList.setEnabled(false);
    }
}
