/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package w3;

/** kotlin.Result: b is the value, or a c_2 for a failure. */
public final class d {
    public final Object b;

    public d(Object value) {
        this.b = value;
    }

    public static Throwable a(Object value) {
        return value instanceof c_2 ? ((c_2) value).a : null;
    }
}
