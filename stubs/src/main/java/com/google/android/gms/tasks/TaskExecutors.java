/* Stand-in for Play Services' TaskExecutors (sign-in services are not rebuilt). */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** The main-thread executor for task listeners. */
public final class TaskExecutors {
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

    private TaskExecutors() {
    }
}
