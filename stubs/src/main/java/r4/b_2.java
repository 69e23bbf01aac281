/* Replacement for a shrunk Kotlin runtime class (the iterator of kotlin.text.DelimitedRangesSequence, private in kotlin-stdlib). */
package r4;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.ranges.IntRange;

/** Gives each delimited range of c_2 as an IntRange. */
public final class b_2 implements Iterator<Object> {
    private final c_2 sequence;
    private int nextState = -1; // -1 unknown, 0 done, 1 has next
    private int currentStartIndex;
    private int nextSearchIndex;
    private IntRange nextItem;
    private int counter;

    public b_2(c_2 sequence) {
        this.sequence = sequence;
        this.currentStartIndex = Math.min(Math.max(sequence.b, 0), sequence.a.length());
        this.nextSearchIndex = currentStartIndex;
    }

    private void calcNext() {
        CharSequence input = sequence.a;
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        Pair match = null;
        if (!((sequence.c > 0 && ++counter >= sequence.c) || nextSearchIndex > input.length())) {
            match = (Pair) sequence.d.d(input, nextSearchIndex);
        }
        if (match == null) {
            nextItem = new IntRange(currentStartIndex, input.length() - 1);
            nextSearchIndex = -1;
        } else {
            int index = (Integer) match.getFirst();
            int length = (Integer) match.getSecond();
            nextItem = kotlin.ranges.RangesKt.until(currentStartIndex, index);
            currentStartIndex = index + length;
            nextSearchIndex = currentStartIndex + (length == 0 ? 1 : 0);
        }
        nextState = 1;
    }

    @Override
    public Object next() {
        if (nextState == -1) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        IntRange result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }

    @Override
    public boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }
}
