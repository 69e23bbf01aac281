/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createSimpleContinuation wrapper). */
package z3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** Continuation for a suspend function started undispatched in a context: hands its result on. */
public final class e_2 extends a4.c_2 {
    public e_2(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return result;
    }
}
