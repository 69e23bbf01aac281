package chain;

import continuation.BaseContinuation;

/**
 * One step of a continuation.ChainOperation: takes the value the step before gave and returns its own, or
 * kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED when it will answer later by resuming the continuation with it.
 */
public interface ChainElement {
    Object run(Object value, BaseContinuation continuation);
}
