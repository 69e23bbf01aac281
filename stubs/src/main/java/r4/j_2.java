/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package r4;

/** kotlin.text.StringsKt members the app calls. */
public final class j_2 {
    private j_2() {
    }

    public static boolean A0(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }

    public static String K0(int n, String text) {
        return kotlin.text.StringsKt.take(text, n);
    }

    public static CharSequence L0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    public static String M0(String text, char c) {
        return kotlin.text.StringsKt.trimEnd(text, new char[]{c});
    }

    public static int x0(CharSequence text) {
        return kotlin.text.StringsKt.getLastIndex(text);
    }
}
