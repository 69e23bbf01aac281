/* Replacement for a shrunk kotlinx.coroutines class the app links with; it hands on to kotlinx-coroutines. */
package w4;

import kotlinx.coroutines.CompletedExceptionally;

/** ScopeCoroutine: a coroutine whose outcome goes back to the caller's continuation a (uCont). */
public class q_2 extends t4.a_2 {
    public final y3.c_2 a;

    public q_2(y3.h_2 context, y3.c_2 uCont) {
        super(context, true, true);
        this.a = uCont;
    }

    /** makeCompleting. */
    public final boolean N(Object state) {
        return makeCompleting$kotlinx_coroutines_core(state);
    }

    /** makeCompletingOnce: the final state, or JobSupportKt.COMPLETING_WAITING_CHILDREN while children still run. */
    public final Object O(Object proposed) {
        return makeCompletingOnce$kotlinx_coroutines_core(proposed);
    }

    /** afterCompletionUndispatched. */
    public void e0() {
    }

    @Override
    protected final boolean isScopedCoroutine() {
        return true;
    }

    @Override
    protected void afterCompletion(Object state) {
        a.j(state instanceof CompletedExceptionally ? new w3.c_2(((CompletedExceptionally) state).cause) : state);
    }
}
