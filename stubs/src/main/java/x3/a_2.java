/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package x3;

/** kotlin.collections.CollectionsKt / SetsKt members the app calls. */
public final class a_2 {
    private a_2() {
    }

    public static java.util.List d(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    public static java.util.Set g(Object[] elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
