/*
 * Adapts many single-method callback interfaces onto one class: each instance pairs an int kind
 * with an Object target, and every callback casts target to the type that callback expects and
 * acts on it with the argument it receives. The callbacks c, e, l and invoke switch on kind to
 * choose between targets; the other callbacks ignore kind. A caller must therefore build each
 * instance with a target matching the callback that will fire, and a kind matching the wanted
 * branch, or the cast throws ClassCastException. Work covered ranges from grouping cursor rows and
 * queueing encoded cue samples to reporting task outcomes and forwarding reaction clicks.
 */
package app.callbacks;

import a4.c1_2;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorSpace;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.a1_2;

import ef.l0_2;
import ef.m0_2;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;
import io.getstream.chat.android.ui.feature.messages.MessageListActivity;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.feature.messages.list.reactions.edit.internal.EditReactionsView;
import io.getstream.chat.android.ui.feature.messages.list.reactions.view.internal.ViewReactionsView;
import io.getstream.chat.android.ui.feature.search.SearchInputView;
import io.getstream.chat.android.ui.feature.search.list.SearchResultListView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;

import t3.k0_2;

public final class ActionRouter implements w0.h_2, s2.e_2.a_2, w3.l_2.a_2, h4.q.f_2, w3.d_2, wb.b_2.a_2, vb.m_2.a_2, df.b_2, cd.a_2, cd.d_2, SearchResultListView.b_2, eo.a_2.b_2, MessageListView.y_2, e.b_2, gp.e_2.b_2, ip.a_2, ChannelListView.i_2, iv.c_2.a_2, SearchInputView.b_2 {

    /**
     * Read only by the switching callbacks; the cases used are 0, 3, 4, 11 and 19, and any other
     * value takes each switch's default branch.
     */
    public final int kind;
    /**
     * Cast afresh on every callback, so its runtime type must fit whichever callback and kind
     * branch will run.
     */
    public final Object target;
    public ActionRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

        @Override
    public final void a(Object v) {
        mo.b_2 fragment = (mo.b_2) this.target;
        List list = (List) v;
        int ignored = mo.b_2.J0;
        lr.j_2.f(fragment, "this$0");
        ab.y_2.k0(ab.y_2.X(fragment), xk.a_2.a, 0, new mo.e_2(fragment, list, null), 2);
    }

        @Override
    public final void accept(Object value) {
        // Every sample is appended to parser.d, but it is passed on to parser.b only when its
        // start time reaches cutoff parser.k; with cutoff 5000, a sample starting at 4000 is
        // stored and not passed on.
        o5.l_2 parser = (o5.l_2)this.target;
        o5.c_2 cuesWithTiming = (o5.c_2)value;
        parser.getClass();
        long startTime = cuesWithTiming.b;
        o5.b_2 encoder = parser.b;
        oe.s_2<v3.a_2> cues = cuesWithTiming.a;
        long duration = cuesWithTiming.c;
        encoder.getClass();
        byte[] encoded = o5.b_2.a(duration, cues);
        o5.l_2.a_2 sample = new o5.l_2.a_2(startTime, encoded);
        parser.d.add(sample);
        long cutoff = parser.k;
        // an unset cutoff lets every sample through
        if (cutoff == -9223372036854775807L || cuesWithTiming.b >= cutoff) {
            parser.b(sample);
        }
    }

        @Override
    public final Object apply(Object value) {
    // Groups rows into the target map: column 0 is the long key, and the strings in columns 1 and
    // 2 become one vb.m_2.b_2 added to that key's set; the map is filled in place and the method
    // returns null.
    Map map = (Map)this.target;
    Cursor cursor = (Cursor)value;

    while(cursor.moveToNext()) {
        long id = cursor.getLong(0);
        Set set = (Set)map.get(id);
        // The first row seen for a key creates its set, so later rows with the same key add to it.
        if (set == null) {
            set = (Set)(new HashSet());
            map.put(id, set);
        }

        set.add(new vb.m_2.b_2(cursor.getString(1), cursor.getString(2)));
    }

    return null;
    }

        @Override
    public final void b(cd.i_2 task) {
        ScheduledFuture<?> fu;
        // Passing false lets a run already in progress finish; only a run not yet started is
        // prevented.
        fu = (ScheduledFuture<?>) this.target;
        fu.cancel(false);


    }

        @Override
        public final Object c(cd.i_2 task) {

        switch (kind) {
            case 11: {
                l0_2 sender = (l0_2)this.target;
                sender.getClass();
                boolean sent;
                // On success the report file is deleted; a failed delete is only logged, and the
                // result is still true.
                if (task.l()) {
                    ef.c0_2 report = (ef.c0_2)task.h();
                    i9.e_2 logger = i9.e_2.E;
                    logger.e("Crashlytics report successfully enqueued to DataTransport: " + report.c());
                    File file = report.b();
                    if (file.delete()) {
                        logger.e("Deleted report file: " + file.getPath());
                    } else {
                        logger.i("Crashlytics could not delete report file: " + file.getPath(), (Throwable)null);
                    }

                    sent = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.g());
                    sent = false;
                }

                return (Object)sent;


            }
            default: {
                cd.j_2 completion = (cd.j_2)this.target;
                ExecutorService ignored = m0_2.a;
                // A successful result goes to completion.a, an exception goes to completion.a.p;
                // when l() is false and g() is null, nothing is forwarded.
                if (task.l()) {
                    completion.a (task.h());
                } else if (task.g() != null) {
                    Exception exception = task.g();
                    completion.a.p(exception);
                }

                return null;
            }
        }


    }

        @Override
    public final int d(Object value) {
        t3.o_2 format = (t3.o_2)this.target;
        h4.l_2 codecInfo = (h4.l_2)value;
        // Yields 1 only when codecInfo.b equals format.m or the value from h4.q.b(format), and
        // codecInfo.c(format, false) also holds; otherwise 0.
        boolean mimeMatches = codecInfo.b.equals(format.m) || codecInfo.b.equals(h4.q.b(format));
        return mimeMatches && codecInfo.c(format, false) ? 1 : 0;
    }

        @Override
    public final void e(String reaction) {
        // Both branches behave alike for their own view type: when the view's r1 listener is null
        // the reaction is dropped.
        switch (kind) {
            case 19: {
                EditReactionsView view = (EditReactionsView)this.target;
                int ignored = EditReactionsView.w1;
                lr.j_2.f(view, "this$0");
                lr.j_2.f(reaction, "it");
                ip.a_2 listener = view.r1;
                if (listener != null) {
                    listener.e(reaction);
                }
                break;
            }
            default: {
                ViewReactionsView view = (ViewReactionsView)this.target;
                int ignored = ViewReactionsView.u1;
                lr.j_2.f(view, "this$0");
                lr.j_2.f(reaction, "it");
                ip.a_2 listener = view.r1;
                if (listener != null) {

                    listener.e(reaction);
                }
                break;
            }

        }
    }

        @Override
    public final void f(Message message) {
        qn.c_2 fragment = (qn.c_2)this.target;
        int ignored = qn.c_2.N0;
        lr.j_2.f(fragment, "this$0");
        qn.c_2.e_2 handler = fragment.L0;
        // Without a handler L0, opens MessageListActivity for the message's cid and id; with one,
        // only handler.a() is called and the message is not passed.
        if (handler == null) {
            int ignoredCode = MessageListActivity.e0;
            Intent intent = MessageListActivity.a_2.a(fragment.V(), message.getCid(), message.getId(), 8);
            fragment.b0(intent, (Bundle)null);
        } else {
            handler.a();
        }

    }

        @Override
    public final double l(double x) {
        // Kind 0 applies the EOTF of the target color space, which must be a ColorSpace.Rgb for
        // the cast to succeed.
        switch (kind){
            case 0:
                ColorSpace space = (ColorSpace)this.target;
                lr.j_2.f(space, "$this_composeColorSpace");
                return ((android.graphics.ColorSpace.Rgb)space).getEotf().applyAsDouble(x);
            default:
            {
                w0.q function = (w0.q) this.target;
                lr.j_2.f(function, "$function");
                double g = function.b;
                double offset = function.c;
                double h = function.d;
                double c = function.e;
                double shift = function.f;
                double a = function.g;
                double exponent = function.a;
                // The split point is c*h. With exponent 2, g 1, offset 0, h 1, c 0.5, shift 0 and
                // a 0: x 0.81 gives sqrt(0.81) = 0.9, while x 0.25 stays (0.25 - 0) / 1 = 0.25.
                if (x >= c * h) {
                    x = (Math.pow(x - shift, 1.0D / exponent) - offset) / g;
                } else {
                    x = (x - a) / h;
                }

                return x;
            }
        }

    }

        @Override
    public final Object i() {
                ub.i_2 i = (ub.i_2) this.target;
                i.i.d();


            return null;
    }

        @Override
        public final void g(df.a_2 handler) {
        af.a_2 deferred = (af.a_2)target;
        // The type check and the registration run under one lock on deferred, so no other thread
        // synchronizing on it can act between them; a handler is kept in deferred.c only while
        // deferred.b is a df.c_2, but is always passed to deferred.b.g.
        synchronized (deferred) {
            if (deferred.b instanceof df.c_2) deferred.c.add(handler);
            deferred.b.g(handler);
        }
    }

    @Override
    public final void h(String searchQuery) {
        ((eq.a_2)target).e(searchQuery);
    }

    @Override public final void invoke(Object o) {
        // Kind 3 calls S() and then passes playbackInfo.g to B; kind 4 passes player.M to M; any
        // other kind passes the tracks target to b.
        switch (kind) {
            case 3:
                c1_2 playbackInfo = (c1_2)this.target;
                t3.z_2.c_2 listener = (t3.z_2.c_2)o;
                int ignored = a4.e0_2.j0;
                listener.S();
                listener.B(playbackInfo.g);
                break;
            case 4:
               a4.e0_2 player = (a4.e0_2) this.target;
               ((t3.z_2.c_2)o).M(player.M);
               break;
            default:
                k0_2 tracks = (k0_2) this.target;
                t3.z_2.c_2 c = (t3.z_2.c_2) o;
                c.b(tracks);
        }
    }

    @Override
    public final void k(Message message, String reactionType) {
        fo.d_2 fragment = (fo.d_2)this.target;
        int ignored = fo.d_2.K0;
        lr.j_2.f(fragment, "this$0");
        lr.j_2.f(reactionType, "<anonymous parameter 0>");
        // The reaction type is checked but not used; only the message, wrapped in a jn.i_2, is
        // passed to c0().g.
        fragment.c0().g(new jn.i_2(message));
    }

    @Override
    public final void onCancel() {
        a1_2.b_2 operation = (a1_2.b_2)this.target;
        lr.j_2.f(operation, "this$0");
        // Cancellation is handled by calling a() on the operation held as target.
        operation.a();
    }
}
