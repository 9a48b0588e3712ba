/*
 * Comparator whose kind, fixed at construction, selects one of several orderings over unrelated
 * element types. Each branch casts both arguments, so elements that do not match the kind cause a
 * ClassCastException. Kinds 0 to 3 return directly, while 5, 6 and every other value, including 4,
 * fall through to the shared return.
 */
package app.sort;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.List;

import lr.j_2;

public final class SwitchingComparator implements Comparator {
    public final int kind;

    public SwitchingComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = kind;
        int compare;
        switch (i) {
            case 0:
                return compareLayoutNodes(obj, obj2);
            case 1:
                e4.b_2 first = (e4.b_2) obj;
                e4.b_2 second = (e4.b_2) obj2;
                // Orders ascending by c and breaks ties with b's compareTo. For example, two
                // entries with c equal to 7 are ordered by b.
                int result = Integer.compare(first.c, second.c);
                return result == 0 ? first.b.compareTo(second.b) : result;
            case 2:
                return compareFirstEntries(obj, obj2);
            case 3:
                // Delegates to the static j method of i_2.
                return o4.g.i_2.j((o4.g.i_2) obj, (o4.g.i_2) obj2);
            case 5:
                p5.b_2.a_2 entry = (p5.b_2.a_2) obj;
                // descending order
                compare = Integer.compare(((p5.b_2.a_2) obj2).b, entry.b);
                break;
            case 6:
                w5.e_2.a_2 left = (w5.e_2.a_2) obj;
                w5.e_2.a_2 right = (w5.e_2.a_2) obj2;
                // Ascending by the b field of each entry's a.
                compare = Integer.compare(left.a.b, right.a.b);
                break;
            default:
                // files by name, descending
                File file = (File) obj;
                File file2 = (File) obj2;
                Charset charset = jf.c_2.d;
                compare = file2.getName().compareTo(file.getName());
                break;
        }
        return compare;
    }

    private static int compareLayoutNodes(Object obj, Object obj2) {
        androidx.compose.ui.node.e_2 first = (androidx.compose.ui.node.e_2) obj;
        androidx.compose.ui.node.e_2 second = (androidx.compose.ui.node.e_2) obj2;
        float firstValue = first.b0.n.Z;
        float secondValue = second.b0.n.Z;
        // Unequal Z values are ordered by Float.compare, and equal ones fall back to j_2.h on y().
        // Two NaN values are never ==, so Float.compare returns 0 for them.
        return firstValue == secondValue ? j_2.h(first.y(), second.y()) : Float.compare(firstValue, secondValue);
    }

    /**
     * Compares only each list's first element by I. An empty list throws
     * IndexOutOfBoundsException.
     */
    private static int compareFirstEntries(Object obj, Object obj2) {
        o4.g.b_2 first = (o4.g.b_2) ((List) obj).get(0);
        o4.g.b_2 second = (o4.g.b_2) ((List) obj2).get(0);
        return Integer.compare(first.I, second.I);
    }

}
