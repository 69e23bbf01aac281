/* Stand-in for a shrunk kotlinx.coroutines class (DispatchException, final in kotlinx): a dispatcher failed; b is the cause. */
package t4;

public final class e0_2 extends Exception {
    public final Throwable b;

    public e0_2(Throwable cause) {
        super(cause);
        this.b = cause;
    }
}
