/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createCoroutineFromSuspendFunction wrapper). */
package continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/** A coroutine over a plain suspend function, for an empty context: the first resume calls it, the next hands its result on. */
public final class SuspendFunctionCoroutine extends kotlin.coroutines.jvm.internal.BaseContinuationImpl {
    private final Function2 function;
    private final Object receiver;
    private int label;

    public SuspendFunctionCoroutine(Function2 function, Continuation<Object> completion, Object receiver) {
        super(completion);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // Every resume after the first hands its result on, unlike the stdlib, which throws on a
        // third resume.
        return label++ == 0 ? function.invoke(receiver, this) : result;
    }
}
