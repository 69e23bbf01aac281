/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createCoroutineFromSuspendFunction wrapper). */
package z3;

import kotlin.jvm.functions.Function2;

/** A coroutine over a plain suspend function, in a context: the first resume calls it, the next hands its result on. */
public final class c_2 extends a4.c_2 {
    private final Function2 function;
    private final Object receiver;
    private int label;

    public c_2(y3.c_2 completion, y3.h_2 context, Function2 function, Object receiver) {
        super(completion, context);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    protected Object k(Object result) throws Throwable {
        a4.a_2.l(result);
        return label++ == 0 ? function.invoke(receiver, this) : result;
    }
}
