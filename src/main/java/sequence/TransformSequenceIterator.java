package sequence;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a TransformSequence as kotlin's generateSequence does: the initial value first, then each next value from
 * the one before, ending at the first null. Values are worked out lazily, one ahead at most.
 */
public final class TransformSequenceIterator implements Iterator<Object> {
    public final TransformSequence sequence;
    public Object nextItem;
    // -2 initial value unknown, -1 next value unknown, 0 done, 1 nextItem is the next value
    public int nextState = -2;

    public TransformSequenceIterator(TransformSequence sequence) {
        this.sequence = sequence;
    }

    private void calcNext() {
        nextItem = nextState == -2 ? sequence.initialFunction.a() : sequence.nextFunction.f(nextItem);
        nextState = nextItem == null ? 0 : 1;
    }

    @Override
    public boolean hasNext() {
        if (nextState < 0) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public Object next() {
        if (nextState < 0) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        nextState = -1;
        return nextItem;
    }
}
