/* Stand-in for a shrunk kotlinx.coroutines class (TimeoutCancellationException, final in kotlinx): b is the timed-out coroutine. */
package t4;

public final class o1 extends java.util.concurrent.CancellationException {
    public final transient kotlinx.coroutines.Job b;

    public o1(String message, kotlinx.coroutines.Job coroutine) {
        super(message);
        this.b = coroutine;
    }
}
