package sequence;

import l4.a_2;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, a_2 {
    public final DelimitedRangesSequence source;

    public SequenceIterable(DelimitedRangesSequence source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        // A new DelimitedRangesIterator per call; all share the same source reference.
        return new DelimitedRangesIterator(this.source);
    }
}
