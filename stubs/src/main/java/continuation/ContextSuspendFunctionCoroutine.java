/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createCoroutineFromSuspendFunction wrapper). */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** A coroutine over a plain suspend function, in a context: the first resume calls it, the next hands its result on. */
public final class ContextSuspendFunctionCoroutine extends InterceptingContinuation {
    private final Function2 function;
    private final Object receiver;
    private int label;

    public ContextSuspendFunctionCoroutine(Continuation<Object> completion, CoroutineContext context, Function2 function, Object receiver) {
        super(completion, context);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Every resume after the first hands its result on, unlike the stdlib, which throws on a
        // third resume.
        return label++ == 0 ? function.invoke(receiver, this) : result;
    }
}
