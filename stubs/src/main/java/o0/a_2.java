/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package o0;

/** kotlin.ResultKt, CharsKt and RangesKt members the app calls. */
public final class a_2 {
    private a_2() {
    }

    public static boolean O(char c) {
        return kotlin.text.CharsKt.isWhitespace(c);
    }

    public static Object r(Throwable exception) {
        return new w3.c_2(exception);
    }

    public static kotlin.ranges.IntRange k0(int from, int until) {
        return kotlin.ranges.RangesKt.until(from, until);
    }
}
