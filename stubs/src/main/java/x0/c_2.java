/* Stand-in for Play Services' shrunk TaskExecutors (sign-in services are not rebuilt). */
package x0;

/** The main-thread executor for task listeners. */
public final class c_2 {
    public static final h0.m_2 a = new h0.m_2();

    private c_2() {
    }
}
