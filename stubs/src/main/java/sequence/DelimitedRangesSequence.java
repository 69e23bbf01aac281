/*
 * Replacement for kotlin-stdlib's kotlin.text.DelimitedRangesSequence (not public there, so not callable from Java): a
 * sequence of the ranges of a text between its delimiters.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;

/**
 * The ranges of input between delimiters, from startIndex; getNextMatch(input, index) gives the next delimiter at or
 * after index as kotlin.Pair(index, length), or null. With limit > 0 at most limit ranges are made, the last taking the
 * rest.
 */
public final class DelimitedRangesSequence implements kotlin.sequences.Sequence<Object> {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final Function2 getNextMatch;

    public DelimitedRangesSequence(CharSequence input, int startIndex, int limit, Function2 getNextMatch) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.getNextMatch = getNextMatch;
    }

    @Override
    public Iterator<Object> iterator() {
        return new DelimitedRangesIterator(this);
    }
}
