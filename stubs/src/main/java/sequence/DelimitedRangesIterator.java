/* Replacement for kotlin-stdlib's DelimitedRangesSequence iterator (not public there): gives its delimited ranges. */
package sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.ranges.IntRange;

/**
 * Gives the ranges of DelimitedRangesSequence's input between its delimiters, one per next(), looking for a delimiter
 * only then.
 */
public final class DelimitedRangesIterator implements Iterator<Object> {
    private final DelimitedRangesSequence source;
    // Where the next range begins, and where its closing delimiter is looked for (-1 once the last range is out).
    private int start;
    private int searchFrom;
    private int given;

    public DelimitedRangesIterator(DelimitedRangesSequence source) {
        this.source = source;
        this.start = Math.min(Math.max(source.startIndex, 0), source.input.length());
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
        CharSequence text = source.input;
        given++;
        boolean last = (source.limit > 0 && given >= source.limit) || searchFrom > text.length();
        Pair found = last ? null : (Pair) source.getNextMatch.invoke(text, searchFrom);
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
