/* Stand-in for a shrunk kotlinx-coroutines-android class (HandlerContext, internal there): the dispatcher's Handler. */
package kotlinx.coroutines.android;

public final class HandlerContext {
    public final android.os.Handler handler;

    public HandlerContext(android.os.Handler handler) {
        this.handler = handler;
    }
}
