/* Stand-in for the stdlib's kotlin.coroutines.jvm.internal.ContinuationImpl, kept for its intercepted-form cache, private there. */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * The real ContinuationImpl with a cache of its intercepted form that callers can read and set (see
 * packet.TraceCompat.intercepted); ContinuationImpl.intercepted() keeps its own, separate one.
 */
public abstract class InterceptingContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Continuation<Object> intercepted;

    public InterceptingContinuation(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }
}
