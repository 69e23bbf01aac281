package app.live;

import android.graphics.Color;

import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

/**
 * Runnable whose three untyped slots are cast per kind; the caller must pass objects of the types
 * each case expects.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DeferredActionRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) first;
                String text = (String) second;
                String color = (String) third;
                StudioViews ui = mainActivity.ui;
                if (ui == null) {
                    k4.h_2.g("ui");
                    throw null;
                }
                ui.footerText.setText(text);
                ui = mainActivity.ui;
                if (ui == null) {
                    k4.h_2.g("ui");
                    throw null;
                }
                // Color.parseColor throws IllegalArgumentException for an unknown colour string,
                // after the text is already set.
                ui.footerText.setTextColor(Color.parseColor(color));
                return;
            }
            case 1: {
                // Runs the task and hands its result, or its failure, to the callback through the dispatcher
                j4.a_2 task = (j4.a_2) first;
                j4.l_2 dispatcher = (j4.l_2) second;
                j4.l_2 callback = (j4.l_2) third;
                Object outcome;
                try {
                    outcome = task.a();
                } catch (Throwable th) {
                    outcome = o0.a_2.r(th);
                }
                dispatcher.f(new CompletionRunnable(callback, 3, outcome));
                return;
            }
            default: {
                // The uploader's return value is dropped; a success is reported as w3.g_2.a.
                ThumbnailUploader uploader = (ThumbnailUploader) first;
                ActivityResultCallback dispatcher = (ActivityResultCallback) second;
                ActivityResultCallback callback = (ActivityResultCallback) third;
                Object outcome;
                try {
                    uploader.invoke();
                    outcome = w3.g_2.a;
                } catch (Throwable th) {
                    outcome = o0.a_2.r(th);
                }
                dispatcher.f(new CompletionRunnable(callback, 4, outcome));
                return;
            }
        }
    }
}
