/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createSimpleContinuation wrapper). */
package z3;

/** Continuation for a suspend function started undispatched in a context: hands its result on. */
public final class e_2 extends a4.c_2 {
    public e_2(y3.c_2 completion, y3.h_2 context) {
        super(completion, context);
    }

    @Override
    protected Object k(Object result) throws Throwable {
        return a4.a_2.l(result);
    }
}
