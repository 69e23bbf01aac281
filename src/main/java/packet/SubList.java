/*
 * Presents the index range [fromIndex, toIndex) of a backing list as a list of its own, without
 * copying. Each read shifts the index by offset and delegates to backing, so later changes in
 * backing show through.
 */
package packet;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class SubList extends AbstractList implements RandomAccess {
    public final AbstractList backing;
    public final int length;
    public final int offset;

    public SubList(AbstractList list, int fromIndex, int toIndex) {
        this.backing = list;
        this.offset = fromIndex;
        PacketUtils.checkRangeBounds(fromIndex, toIndex, list.size());
        this.length = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        int size = this.length;
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return this.backing.get(index + this.offset);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        PacketUtils.checkRangeBounds(fromIndex, toIndex, this.length);
        // Nested views rebase onto the same backing list, so offsets add. subList(2, 8) then
        // subList(1, 3) reads backing indexes 3 and 4.
        return new SubList(this.backing, fromIndex + this.offset, toIndex + this.offset);
    }
}
