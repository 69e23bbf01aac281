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

    /** makeCompletingOnce: the final state (a failure as t4.o_2), or t4.z_2.e while children still run. */
    public final Object O(Object proposed) {
        Object state = makeCompletingOnce$kotlinx_coroutines_core(proposed);
        if (state instanceof CompletedExceptionally && !(state instanceof t4.o_2)) {
            CompletedExceptionally failure = (CompletedExceptionally) state;
            return new t4.o_2(failure.cause, failure.getHandled());
        }
        return state;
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
        a.j(state instanceof CompletedExceptionally ? new kotlin.Result.Failure(((CompletedExceptionally) state).cause) : state);
    }
}
