/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createSimpleContinuation wrapper). */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** Continuation for a suspend function started undispatched in a context: hands its result on. */
public final class ContextSimpleContinuation extends InterceptingContinuation {
    public ContextSimpleContinuation(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }
}
