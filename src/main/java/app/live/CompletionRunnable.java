/*
 * Runs a deferred completion chosen by kind. For kind 2 the payload is a shared BooleanRef that is
 * read only inside run, so its value when the runnable executes decides whether the overlay is
 * hidden, not its value when the runnable was built.
 */
package app.live;

import android.view.View;

import continuation.BoxedResult;
import in.zalravex.livestudio.MainActivity;

/**
 * Runnable chosen by kind: 2 ends the overlay hold after a page load, 3 and 4 hand a task's outcome to its callback.
 */
public final class CompletionRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public CompletionRunnable(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                MainActivity activity = (MainActivity) this.owner;
                // A main-frame failure holds the last snapshot; otherwise the live page shows again.
                if (!((kotlin.jvm.internal.Ref.BooleanRef) this.payload).element) {
                    activity.overlayImage.setVisibility(View.GONE);
                    activity.overlayRoot.invalidate();
                }
                return;
            }
            default:
                ((kotlin.jvm.functions.Function1) this.owner).invoke(new BoxedResult(this.payload));
                return;
        }
    }
}
