package camera;

import android.util.Size;

import java.util.Comparator;

// Orders sizes by height, largest first.
public final class SizeHeightComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        // rhs comes first, reversing natural order so taller sizes sort earlier.
        Comparable height = ((Size) rhs).getHeight();
        Integer height2 = ((Size) lhs).getHeight();
        return height == height2 ? 0 : height.compareTo(height2);
    }
}
