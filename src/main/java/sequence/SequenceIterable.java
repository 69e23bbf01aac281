package sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

import r4.b_2;

import r4.c_2;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, KMappedMarker {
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
