/* Replacement for a shrunk kotlinx.coroutines class the app links with; it is kotlinx's CompletedExceptionally. */
package t4;

/** CompletedExceptionally(cause, handled); a is the cause. */
public final class o_2 extends kotlinx.coroutines.CompletedExceptionally {
    public final Throwable a;

    public o_2(Throwable cause, boolean handled) {
        super(cause, handled);
        this.a = cause;
    }
}
