/* Stand-in for Play Services' shrunk main-thread executor (sign-in services are not rebuilt). */
package h0;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs each command on the main looper. */
public final class m_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
