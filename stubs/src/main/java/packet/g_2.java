/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.ArraysKt members the app calls. */
public final class g_2 {
    private g_2() {
    }

    public static byte[] t(byte[] array, kotlin.ranges.IntRange indices) {
        return kotlin.collections.ArraysKt.sliceArray(array, indices);
    }

    /** copyInto with Kotlin's defaults mask: bit 1 destinationOffset, bit 2 startIndex, bit 3 endIndex. */
    public static byte[] n(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int defaults) {
        return kotlin.collections.ArraysKt.copyInto(source, destination, (defaults & 2) != 0 ? 0 : destinationOffset,
                (defaults & 4) != 0 ? 0 : startIndex, (defaults & 8) != 0 ? source.length : endIndex);
    }
}
