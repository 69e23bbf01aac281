/* Replacement for a shrunk Kotlin runtime class the app links with (kotlin.coroutines.jvm.internal.ContinuationImpl). */
package a4;

/** A state machine with its own context c; d_2 caches its intercepted form (see packet.TraceCompat.intercepted). */
public abstract class c_2 extends a_2 {
    public final y3.h_2 c;
    public y3.c_2 d_2;

    public c_2(y3.c_2 completion, y3.h_2 context) {
        super(completion);
        this.c = context;
    }

    @Override
    public y3.h_2 e() {
        return c;
    }
}
