/*
 * Compares android Size values by height alone, so sizes with equal heights but different widths
 * count as equal.
 */
package camera;

import android.util.Size;

import java.util.Comparator;

// Orders sizes by height, largest first.
public final class SizeHeightComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        Integer rhsHeight = ((Size) rhs).getHeight();
        Integer lhsHeight = ((Size) lhs).getHeight();
        // Comparing rhs with lhs reverses the order: lhs 720 against rhs 1080 gives a positive
        // result, so 1080 sorts first.
        return rhsHeight == lhsHeight ? 0 : rhsHeight.compareTo(lhsHeight);
    }
}
