/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package r4;

/** kotlin.text.StringsKt.startsWith. */
public final class r_2 {
    private r_2() {
    }

    public static boolean u0(String text, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
