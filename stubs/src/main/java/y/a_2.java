/* Replacement for a shrunk AndroidX class (TraceApi29Impl) the app links with; it hands on to android.os.Trace. */
package y;

public final class a_2 {
    private a_2() {
    }

    public static boolean a() {
        return android.os.Trace.isEnabled();
    }
}
