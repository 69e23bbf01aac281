/* Stand-in for a shrunk kotlinx-coroutines-android class (HandlerContext, internal there): the dispatcher's Handler. */
package kotlinx.coroutines.android;

import android.os.Handler;

public final class HandlerContext {
    public final Handler handler;

    public HandlerContext(Handler handler) {
        this.handler = handler;
    }
}
