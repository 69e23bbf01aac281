/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.CollectionsKt.throwIndexOverflow. */
public final class k_2 {
    private k_2() {
    }

    public static void k() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
