/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createCoroutineFromSuspendFunction wrapper). */
package z3;

import kotlin.jvm.functions.Function2;

/** A coroutine over a plain suspend function, for an empty context: the first resume calls it, the next hands its result on. */
public final class b_2 extends a4.a_2 {
    private final Function2 function;
    private final Object receiver;
    private int label;

    public b_2(Function2 function, y3.c_2 completion, Object receiver) {
        super(completion);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    public y3.h_2 e() {
        return y3.i_2.b;
    }

    @Override
    protected Object k(Object result) throws Throwable {
        a4.a_2.l(result);
        return label++ == 0 ? function.invoke(receiver, this) : result;
    }
}
