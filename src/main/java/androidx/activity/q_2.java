package androidx.activity;

import android.view.View;

import in.zalravex.livestudio.MainActivity;

/**
 * Runnable chosen by kind: 2 ends the overlay hold after a page load, 3 and 4 hand a task's outcome to its callback.
 */
public final class q_2 implements Runnable {
    public final Object a;
    public final int b;
    public final Object c;

    public q_2(Object a, int kind, Object c) {
        this.a = a;
        this.b = kind;
        this.c = c;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 2: {
                MainActivity activity = (MainActivity) this.a;
                // A main-frame failure holds the last snapshot; otherwise the live page shows again.
                if (!((kotlin.jvm.internal.Ref.BooleanRef) this.c).element) {
                    activity.overlayImage.setVisibility(View.GONE);
                    activity.overlayRoot.invalidate();
                }
                return;
            }
            default:
                ((kotlin.jvm.functions.Function1) this.a).invoke(new w3.d(this.c));
                return;
        }
    }
}
