/* Stand-in for Play Services' Task (sign-in services are not rebuilt). */
package com.google.android.gms.tasks;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function1;

/** A result or failure that arrives once; listeners run on their executors when it has. */
public final class Task {
    /** Listeners waiting for completion. */
    public static final class Listeners {
        final ArrayDeque<QueuedListener> queue = new ArrayDeque<>();

        public synchronized void add(QueuedListener listener) {
            queue.add(listener);
        }
    }

    public final Listeners listeners = new Listeners();
    private boolean done;
    private Object result;
    private Exception error;

    /**
     * Completing again just overwrites the outcome, unlike Play Services, where completing a
     * finished task throws.
     */
    public void complete(Object result, Exception error) {
        synchronized (listeners) {
            this.result = result;
            this.error = error;
            done = true;
        }
        dispatchIfComplete();
    }

    /** Hands the waiting listeners to their executors if the task is complete. */
    public void dispatchIfComplete() {
        synchronized (listeners) {
            if (!done) {
                return;
            }
            for (QueuedListener listener = listeners.queue.poll(); listener != null; listener = listeners.queue.poll()) {
                OnCompleteListener onComplete = listener.listener;
                listener.executor.execute(() -> onComplete.onComplete(this));
            }
        }
    }

    public Task addOnSuccessListener(Function1 listener) {
        listeners.add(new QueuedListener(TaskExecutors.MAIN_THREAD, task -> {
            if (error == null) {
                listener.invoke(result);
            }
        }));
        dispatchIfComplete();
        return this;
    }

    public Task addOnFailureListener(Function1 listener) {
        listeners.add(new QueuedListener(TaskExecutors.MAIN_THREAD, task -> {
            if (error != null) {
                listener.invoke(error);
            }
        }));
        dispatchIfComplete();
        return this;
    }
}
