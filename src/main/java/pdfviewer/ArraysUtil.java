package pdfviewer;

import java.util.List;

import lr.j_2;

import tc.jb_2;
import tc.kb_2;

import yc.n1_2;
import yc.p1_2;

public final class ArraysUtil implements n1_2 {

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    public static final int[] EMPTY_INTS = new int[0];

    public static final ArraysUtil INSTANCE = new ArraysUtil();


    /**
     * Searches the first {@code size} entries of a sorted array for {@code value}.
     *
     * @return the index of the value, or the bitwise complement of its insertion point
     */
    public static int binarySearch(int size, int value, int[] array) {
        j_2.f(array, "<this>");
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even when low + high overflows int.
            int middle = (low + high) >>> 1;
            int pivot = array[middle];
            if (pivot < value) {
                low = middle + 1;
            } else if (pivot > value) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        // A negative result means the value is absent. For example, 5 in {1, 3, 7} gives ~2 = -3.
        return ~low;
    }


    @Override
    public Object a() {
        List list = p1_2.a;

        return ((kb_2) jb_2.E.D.a()).a();
    }
}
