/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.MapsKt.mapCapacity. */
public final class u_2 {
    private u_2() {
    }

    public static int i(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }
}
