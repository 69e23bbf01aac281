/*
 * Describes a sequence by a seed function and a step function. Each call to iterator returns a new
 * TransformSequenceIterator built from this object, so each traversal has its own iterator state.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TransformSequence implements ElementSequence {
    public final Function0<Object> initialFunction;
    public final Function1<Object, Object> nextFunction;

    public TransformSequence(Function0<Object> initialFunction, Function1<Object, Object> nextFunction) {
        this.initialFunction = initialFunction;
        this.nextFunction = nextFunction;
    }

    @Override
    public final Iterator iterator() {
        // No iteration state is kept here, and only the two functions are shared between
        // iterators.
        return new TransformSequenceIterator(this);
    }
}
