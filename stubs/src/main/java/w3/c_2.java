/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package w3;

/** kotlin.Result.Failure: the failed outcome held in a Result. */
public final class c_2 implements java.io.Serializable {
    public final Throwable a;

    public c_2(Throwable exception) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
        this.a = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + a + ")";
    }
}
