package sequence;

import j4.a_2;
import j4.l_2;

import java.util.Iterator;

public final class TransformSequence implements ElementSequence {
    public final a_2 initialFunction;
    public final l_2 nextFunction;

    public TransformSequence(a_2 initialFunction, l_2 nextFunction) {
        this.initialFunction = initialFunction;
        this.nextFunction = nextFunction;
    }

    @Override
    public final Iterator iterator() {
        // Each call builds a new iterator over this sequence's two functions; the sequence keeps
        // no iteration state.
        return new TransformSequenceIterator(this);
    }
}
