/* Stand-in for Play Services' shrunk Task (sign-in services are not rebuilt). */
package x0;

import kotlin.jvm.functions.Function1;

import java.util.ArrayDeque;

/** A result or failure that arrives once; listeners run on their executors when it has. */
public final class e_2 {
    /** Listeners waiting for completion. */
    public static final class Listeners {
        final ArrayDeque<d> queue = new ArrayDeque<>();

        public synchronized void d(d listener) {
            queue.add(listener);
        }
    }

    public final Listeners b = new Listeners();
    private boolean done;
    private Object result;
    private Exception error;

    public void complete(Object result, Exception error) {
        synchronized (b) {
            this.result = result;
            this.error = error;
            done = true;
        }
        d();
    }

    /** Hands the waiting listeners to their executors if the task is complete. */
    public void d() {
        synchronized (b) {
            if (!done) {
                return;
            }
            for (d listener = b.queue.poll(); listener != null; listener = b.queue.poll()) {
                a_2 onComplete = listener.b;
                listener.a.execute(() -> onComplete.d(this));
            }
        }
    }

    public e_2 addOnSuccessListener(Function1 listener) {
        b.d(new d(c_2.a, task -> {
            if (error == null) {
                listener.invoke(result);
            }
        }));
        d();
        return this;
    }

    public e_2 addOnFailureListener(Function1 listener) {
        b.d(new d(c_2.a, task -> {
            if (error != null) {
                listener.invoke(error);
            }
        }));
        d();
        return this;
    }
}
