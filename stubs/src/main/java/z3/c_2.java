/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createCoroutineFromSuspendFunction wrapper). */
package z3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** A coroutine over a plain suspend function, in a context: the first resume calls it, the next hands its result on. */
public final class c_2 extends a4.c_2 {
    private final Function2 function;
    private final Object receiver;
    private int label;

    public c_2(Continuation<Object> completion, CoroutineContext context, Function2 function, Object receiver) {
        super(completion, context);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    protected Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        return label++ == 0 ? function.invoke(receiver, this) : result;
    }
}
