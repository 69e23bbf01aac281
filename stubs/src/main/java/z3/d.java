/* Replacement for a shrunk Kotlin runtime class the app links with (the stdlib's createSimpleContinuation wrapper). */
package z3;

/** Continuation for a suspend function started undispatched in an empty context: hands its result on. */
public final class d extends a4.a_2 {
    public d(y3.c_2 completion) {
        super(completion);
    }

    @Override
    public y3.h_2 e() {
        return y3.i_2.b;
    }

    @Override
    protected Object k(Object result) throws Throwable {
        return a4.a_2.l(result);
    }
}
