package sequence;

import l4.a_2;

import r4.b_2;

import r4.c_2;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, a_2 {
    public final c_2 source;

    public SequenceIterable(c_2 source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        // A new b_2 per call; all share the same source reference.
        return new b_2(this.source);
    }
}
