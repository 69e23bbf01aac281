/* Replacement for a shrunk kotlinx.coroutines class the app links with; it hands on to kotlinx-coroutines. */
package w4;

/** DispatchedContinuation(dispatcher, continuation): resumes go through the dispatcher's own interceptContinuation. */
public final class f_2 implements y3.c_2 {
    public final t4.s_2 a;
    public final y3.c_2 b;
    private final kotlin.coroutines.Continuation<Object> dispatched;

    public f_2(t4.s_2 dispatcher, y3.c_2 continuation) {
        this.a = dispatcher;
        this.b = continuation;
        this.dispatched = dispatcher.interceptContinuation(continuation);
    }

    @Override
    public y3.h_2 e() {
        return b.e();
    }

    @Override
    public void j(Object result) {
        dispatched.resumeWith(y3.c_2.k(result));
    }
}
