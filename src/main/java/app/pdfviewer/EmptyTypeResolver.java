/*
 * Implements three callback interfaces with almost no behaviour. b, c and e only check that their
 * arguments are non-null, d does nothing, and a returns a value fetched through tb_2.E. Static
 * fields hold a styleable attribute array, an empty descriptor array and two instances.
 */
package app.pdfviewer;

import as.e_2;

import br.d_2;

import java.util.LinkedHashSet;
import java.util.List;

import lr.j_2;

import nu.l_2;
import nu.t_2;

import org.belneno.R;

import rt.e0_2;

import ss.a0_2;

import tc.tb_2;

import yc.n1_2;
import yc.p1_2;

import yq.y_2;

public class EmptyTypeResolver implements l_2, a0_2, n1_2 {
    public static final int[] styleableAttrs;
    public static final d_2[] EMPTY_DESCRIPTORS;
    public static final EmptyTypeResolver INSTANCE;
    public static final EmptyTypeResolver SHARED_INSTANCE;

    static {
        styleableAttrs = new int[]{R.attr.assetName, R.attr.panEnabled, R.attr.quickScaleEnabled, R.attr.src, R.attr.tileBackgroundColor, R.attr.zoomEnabled};
        EMPTY_DESCRIPTORS = new d_2[0];
        INSTANCE = new EmptyTypeResolver();
        // A second, separate instance, so it is never the same reference as INSTANCE.
        SHARED_INSTANCE = new EmptyTypeResolver();
    }

    @Override
    public Object a() {
        // The list read here is not used for the returned value.
        List list = p1_2.a;
        return tb_2.E.a().d();
    }

    /**
     * Never returns normally. It always throws an AssertionError whose message lists the given
     * types, joined by y_2.a0.
     */
    public e0_2 reportIntersectionType(LinkedHashSet types) {
        j_2.f(types, "types");
        throw new AssertionError(android.support.v4.media.b_2.b("There should be no intersection type in existing descriptors, but found: ").append(y_2.a0(types, null, null, null, null, 63)).toString());
    }

    @Override
    public void b(e_2 classDescriptor) {
        j_2.f(classDescriptor, "classDescriptor");
    }

    @Override
    public void c(t_2 url, List list) {
        j_2.f(url, "url");
    }

    @Override
    public void d(e_2 descriptor) {
    }

    @Override
    public void e(t_2 url) {
        j_2.f(url, "url");
    }
}
