/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createSimpleContinuation wrapper). */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/** Continuation for a suspend function started undispatched in an empty context: hands its result on. */
public final class SimpleContinuation extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {
    public SimpleContinuation(Continuation<Object> completion) {
        super(completion);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }
}
