/* Replacement for a shrunk kotlinx.coroutines class the app links with; it hands on to kotlinx-coroutines. */
package t4;

/** AbstractCoroutine: a kotlinx coroutine (its Job) seen as a y3.c_2; d_2 is its context. */
public abstract class a_2 extends kotlinx.coroutines.AbstractCoroutine<Object> implements y3.c_2 {
    public final y3.h_2 d_2;

    public a_2(y3.h_2 parentContext, boolean initParentJob, boolean active) {
        super(y3.i_2.c(parentContext), initParentJob, active);
        this.d_2 = y3.i_2.a(getContext());
    }

    @Override
    public y3.h_2 e() {
        return d_2;
    }

    @Override
    public void j(Object result) {
        resumeWith(y3.c_2.k(result));
    }
}
