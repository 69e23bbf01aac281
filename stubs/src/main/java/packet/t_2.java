/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.EmptySet. */
public final class t_2 {
    public static final java.util.Set b = kotlin.collections.SetsKt.emptySet();

    private t_2() {
    }
}
