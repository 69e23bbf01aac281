/* Replacement for a shrunk Kotlin runtime class: the iterator over c_2's delimited ranges. */
package r4;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.ranges.IntRange;

/** Gives the ranges of c_2's input between its delimiters, one per next(), looking for a delimiter only then. */
public final class b_2 implements Iterator<Object> {
    private final c_2 source;
    // Where the next range begins, and where its closing delimiter is looked for (-1 once the last range is out).
    private int start;
    private int searchFrom;
    private int given;

    public b_2(c_2 source) {
        this.source = source;
        this.start = Math.min(Math.max(source.b, 0), source.a.length());
        this.searchFrom = this.start;
    }

    @Override
    public boolean hasNext() {
        return searchFrom >= 0;
    }

    @Override
    public Object next() {
        if (searchFrom < 0) {
            throw new NoSuchElementException();
        }
        CharSequence text = source.a;
        given++;
        boolean last = (source.c > 0 && given >= source.c) || searchFrom > text.length();
        Pair found = last ? null : (Pair) source.d.invoke(text, searchFrom);
        if (found == null) {
            searchFrom = -1;
            return new IntRange(start, text.length() - 1);
        }
        int at = (Integer) found.getFirst();
        int width = (Integer) found.getSecond();
        IntRange range = kotlin.ranges.RangesKt.until(start, at);
        start = at + width;
        // An empty delimiter would match again where it stands: look one further.
        searchFrom = width == 0 ? start + 1 : start;
        return range;
    }
}
