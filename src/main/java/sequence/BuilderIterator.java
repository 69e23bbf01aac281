/*
 * Turns a suspending builder block into an Iterator. yield and yieldAll store the values to hand
 * out and the block's next step, then suspend the block, and hasNext resumes that step whenever
 * the stored values run out. The block's first step must be put in continuation before iterating;
 * while it is null, hasNext returns false at once.
 */
package sequence;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Iterates what a builder block yields. The block runs as a coroutine with this as its scope and its completion:
 * each yield hands over the values to give and suspends the block, and hasNext runs it on when they are all given.
 */
public final class BuilderIterator extends kotlin.sequences.SequenceScope<Object> implements Iterator<Object>, Continuation<Object> {
    // The block's next step; null while it runs and once it has ended (or failed).
    public Continuation continuation;
    private Iterator<?> yielded = Collections.emptyIterator();

    @Override
    public boolean hasNext() {
        // The loop repeats because a resumed block may yield an empty iterator or end without
        // yielding. Clearing continuation before resuming means an ended block leaves it null,
        // which stops the loop.
        while (!yielded.hasNext() && continuation != null) {
            Continuation step = continuation;
            continuation = null;
            // A failure of the block comes back through resumeWith and out of here; the iterator then has no more.
            step.resumeWith(Unit.INSTANCE);
        }
        return yielded.hasNext();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return yielded.next();
    }

    @Override
    public Object yield(Object value, Continuation<? super Unit> step) {
        return yieldAll(Collections.singletonList(value).iterator(), step);
    }

    @Override
    public Object yieldAll(Iterator<?> values, Continuation<? super Unit> step) {
        // The previous iterator is replaced here; hasNext resumes the block only once that
        // iterator is exhausted, so no values are skipped.
        yielded = values;
        continuation = step;
        // Returning COROUTINE_SUSPENDED pauses the block until hasNext resumes step.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    // The block has ended: rethrows its failure, if any.
    @Override
    public void resumeWith(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
