/* Stand-in for Play Services' shrunk completion-listener entry (sign-in services are not rebuilt). */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** A completion listener and the executor it runs on, as a task queues them. */
public final class QueuedListener {
    public final Executor executor;
    public final OnCompleteListener listener;

    public QueuedListener(Executor executor, OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }
}
