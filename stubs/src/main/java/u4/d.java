/* Stand-in for a shrunk kotlinx-coroutines-android class (HandlerContext, internal there): the dispatcher's Handler d_2. */
package u4;

public final class d {
    public final android.os.Handler d_2;

    public d(android.os.Handler handler) {
        this.d_2 = handler;
    }
}
