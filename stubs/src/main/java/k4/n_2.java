/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package k4;

/** kotlin.jvm.internal.Ref.IntRef. */
public final class n_2 {
    public int b;
}
