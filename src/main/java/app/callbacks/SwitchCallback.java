/*
 * The constructor stores two untyped references and a selector, and each interface method casts
 * primary and secondary to the types that method needs. Only i() and invoke() read kind; the other
 * methods always use the same types.
 */
package app.callbacks;

import android.util.Log;

import io.getstream.chat.android.models.FilterObject;
import io.getstream.chat.android.models.Filters;
import io.getstream.chat.android.ui.feature.search.SearchInputView;

import java.util.Map;
import java.util.Set;

// One callback object for several listener types; kind selects the behaviour where a type has more than one.
public final class SwitchCallback
        implements w3.l_2.a_2,
        wb.b_2.a_2,
        vf.a_2.a_3,
        cd.d_2,
        ip.a_2,
        SearchInputView.a_2 {

    /**
     * The casts happen when a method runs, so a mismatched object surfaces there as
     * ClassCastException, not at construction.
     */
    public final Object primary;
    public final Object secondary;
    public final int kind;

    public SwitchCallback(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void a(String query) {
        // An empty query restores the default filter; any other text, such as "ab", becomes
        // Filters.autocomplete("name", "ab"). A null query throws at equals().
        bq.g viewModel = (bq.g) this.primary;
        FilterObject defaultFilter = (FilterObject) this.secondary;
        // The value is read but not used.
        nu.v_2 staticValue = hv.i_2.c1;
        Log.i("search", "1111 === " + query);
        if (!query.equals("")) {
            viewModel.f(Filters.autocomplete("name", query));
        } else {
            viewModel.f(defaultFilter);
        }
    }

    @Override
    public final void b(cd.i_2 task) {
        // When task.l() is true, the String from task.h() and the generator's b field are wrapped
        // in li.a_2 and handed to the callback. Otherwise the method only logs. Each log call is
        // gated on logger.c.a accepting INFO for tag logger.a.
        ni.b_2 generator = (ni.b_2) this.primary;
        kr.l_2 onPushDeviceGenerated = (kr.l_2) this.secondary;
        mq.c_2 priority = mq.c_2.INFO;
        if (task.l()) {
            mq.g logger = generator.c;
            if (logger.c.a(priority, logger.a)) {
                logger.b.a(priority, logger.a, "Firebase returned token successfully", null);
            }
            Object result = task.h();
            String token = (String) result;
            String providerName = generator.b;
            onPushDeviceGenerated.invoke(new li.a_2(token, providerName));
        } else {
            mq.g logger = generator.c;
            if (logger.c.a(priority, logger.a)) {
                logger.b.a(priority, logger.a, "Error: Firebase didn't returned token", null);
            }
        }
    }

    @Override
    public final void e(String str) {
        xo.f_2 container = (xo.f_2) this.primary;
        // The str argument is unused. The value passed on is the a field of owner.t(), and that
        // cast fails unless t() returns an xo.b_2.c_2.
        xo.a_2 owner = (dp.n_2) this.secondary;
        // The value is read but not used.
        int staticValue = dp.n_2.C;
        container.d().a(((xo.b_2.c_2) owner.t()).a);
    }

    @Override
    public final void h(vf.b_2 provider) {
        // The same provider is forwarded to both listeners, primary first, then secondary.
        vf.a_2.a_3 first = (vf.a_2.a_3) this.primary;
        vf.a_2.a_3 second = (vf.a_2.a_3) this.secondary;
        first.h(provider);
        second.h(provider);
    }

    @Override
    public final Object i() {
        // Kind 5 delegates to the worker's c.o. Any other kind reports every map entry through
        // worker.i.j with the INVALID_PAYLOD code and returns null. Each value must be an Integer,
        // and an empty map reports nothing.
        switch (this.kind) {
            case 5:
                return ((ub.i_2) this.primary).c.o((ob.s_2) this.secondary);
            default: {
                ub.i_2 worker = (ub.i_2) this.primary;
                Map counts = (Map) this.secondary;
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    worker.i.j(((Integer) entry.getValue()).intValue(), rb.c_2.a_2.INVALID_PAYLOD,
                            (String) entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public final void invoke(Object p1) {
        // Every kind runs the same cast-and-getClass check, so kind makes no difference here.
        switch (this.kind) {
            case 0:
                ((EventListener)p1).getClass();
                break;
            case 1:
                ((EventListener)p1).getClass();
                break;
            case 2:
                ((EventListener)p1).getClass();
                break;
            case 3:
                ((EventListener)p1).getClass();
                break;
            default:
                ((EventListener)p1).getClass();
                break;
        }
    }
}
