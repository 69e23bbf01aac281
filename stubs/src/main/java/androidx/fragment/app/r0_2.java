/* Replacement for a shrunk string-concatenation helper the app links with. */
package androidx.fragment.app;

public final class r0_2 {
    private r0_2() {
    }

    public static String a(String prefix, String value) {
        return prefix + value;
    }
}
