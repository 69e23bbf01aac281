/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package k4;

/** kotlin.jvm.internal.Ref.BooleanRef. */
public final class m_2 {
    public boolean b;
}
