/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package o0;

/** kotlin.text.CharsKt and kotlin.ranges.RangesKt members the app calls. */
public final class a_2 {
    private a_2() {
    }

    public static boolean O(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }

    public static kotlin.ranges.IntRange k0(int from, int until) {
        return kotlin.ranges.RangesKt.until(from, until);
    }
}
