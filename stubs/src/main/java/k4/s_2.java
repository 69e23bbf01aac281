/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package k4;

/** kotlin.jvm.internal.TypeIntrinsics. */
public final class s_2 {
    private s_2() {
    }

    public static Object a(int arity, Object function) {
        return kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(function, arity);
    }
}
