/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package y3;

/** kotlin.coroutines.ContinuationInterceptor's companion: b is its context key. */
public final class d {
    public static final kotlin.coroutines.CoroutineContext.Key b = kotlin.coroutines.ContinuationInterceptor.Key;

    private d() {
    }
}
