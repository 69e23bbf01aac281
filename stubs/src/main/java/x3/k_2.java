/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package x3;

/** kotlin.collections.CollectionsKt.listOf(vararg). */
public final class k_2 {
    private k_2() {
    }

    public static java.util.List j(Object[] elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }
}
