/* Replacement for a shrunk string-concatenation helper the app links with. */
package androidx.activity;

public final class n_2 {
    private n_2() {
    }

    public static String d(int value, String prefix) {
        return prefix + value;
    }
}
