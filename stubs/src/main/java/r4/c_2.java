/* Replacement for a shrunk Kotlin runtime class: a sequence of the ranges of a text between its delimiters. */
package r4;

import kotlin.jvm.functions.Function2;

import java.util.Iterator;

/**
 * The ranges of input between delimiters, from startIndex; d(input, index) gives the next delimiter at or after index as
 * kotlin.Pair(index, length), or null. With limit > 0 at most limit ranges are made, the last taking the rest.
 */
public final class c_2 implements kotlin.sequences.Sequence<Object> {
    public final CharSequence a;
    public final int b;
    public final int c;
    public final Function2 d;

    public c_2(CharSequence input, int startIndex, int limit, Function2 getNextMatch) {
        this.a = input;
        this.b = startIndex;
        this.c = limit;
        this.d = getNextMatch;
    }

    @Override
    public Iterator<Object> iterator() {
        return new b_2(this);
    }
}
