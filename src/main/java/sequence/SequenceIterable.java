package sequence;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class SequenceIterable implements Iterable, KMappedMarker {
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
