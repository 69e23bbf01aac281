/* Replacement for a shrunk Kotlin runtime class the app links with (kotlin.coroutines.jvm.internal.BaseContinuationImpl). */
package a4;

/** A suspend function's state machine: k runs one step; j resumes it and hands each finished result to its completion. */
public abstract class a_2 implements y3.c_2, java.io.Serializable {
    public final y3.c_2 a;

    public a_2(y3.c_2 completion) {
        this.a = completion;
    }

    protected abstract Object k(Object result) throws Throwable;

    /** create(receiver, completion). */
    public y3.c_2 g(Object receiver, y3.c_2 completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public final void j(Object result) {
        a_2 current = this;
        while (true) {
            y3.c_2 completion = current.a;
            Object outcome;
            try {
                outcome = current.k(result);
                if (outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable e) {
                outcome = new w3.c_2(e);
            }
            if (!(completion instanceof a_2)) {
                completion.j(outcome);
                return;
            }
            current = (a_2) completion;
            result = outcome;
        }
    }

    /** Result.getOrThrow. */
    public static Object l(Object result) throws Throwable {
        if (result instanceof w3.c_2) {
            throw ((w3.c_2) result).a;
        }
        return result;
    }
}
