/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.EmptyList. */
public final class r_2 {
    public static final java.util.List b = kotlin.collections.CollectionsKt.emptyList();

    private r_2() {
    }
}
