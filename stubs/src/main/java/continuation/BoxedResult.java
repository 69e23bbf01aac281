/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package continuation;

import kotlin.Result;

/**
 * kotlin.Result, boxed: value is the value, or a Result.Failure for a failure. kotlin.Result itself can't be used from Java: it is an
 * inline class whose constructor is private and whose box, unbox and exceptionOrNull are box-impl, unbox-impl and
 * exceptionOrNull-impl.
 */
public final class BoxedResult {
    public final Object value;

    public BoxedResult(Object value) {
        this.value = value;
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
