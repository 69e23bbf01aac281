/* Stand-in for Play Services' shrunk main-thread executor behind TaskExecutors.MAIN_THREAD (sign-in services are not rebuilt). */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs each command on the main looper. */
public final class MainThreadExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
