/* Stand-in for a shrunk kotlinx-coroutines-android class (HandlerContext, internal there): the dispatcher's Handler. */
package u4;

public final class d {
    public final android.os.Handler handler;

    public d(android.os.Handler handler) {
        this.handler = handler;
    }
}
