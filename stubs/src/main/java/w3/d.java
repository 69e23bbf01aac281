/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package w3;

import kotlin.Result;

/**
 * kotlin.Result: b is the value, or a Result.Failure for a failure. kotlin.Result itself can't be used from Java: it is an
 * inline class whose constructor is private and whose box, unbox and exceptionOrNull are box-impl, unbox-impl and
 * exceptionOrNull-impl.
 */
public final class d {
    public final Object b;

    public d(Object value) {
        this.b = value;
    }

    public static Throwable a(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
