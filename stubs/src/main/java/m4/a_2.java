/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package m4;

/** kotlin.random.Random: b is Random.Default, c = nextInt(until). */
public final class a_2 {
    public static final a_2 b = new a_2();

    private a_2() {
    }

    public int c(int until) {
        return kotlin.random.Random.Default.nextInt(until);
    }
}
