/*
 * Defers one of three actions carried in three untyped slots whose meaning depends on kind. Kind 0
 * sets the footer text and color on a MainActivity. Kind 1 runs a Function0, and any other kind
 * runs a ThumbnailUploader in the same way. For kinds other than 0, the outcome is either a value
 * or a failure made by ResultKt.createFailure. It is wrapped in a CompletionRunnable with the
 * callback and handed to the dispatcher function, which decides where that runnable runs.
 */
package app.live;

import android.graphics.Color;

import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    /**
     * The three slots are cast according to kind in run, so a slot whose type does not match kind
     * raises ClassCastException there.
     */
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
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ui.footerText.setText(text);
                ui = mainActivity.ui;
                if (ui == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                // color must be a string Color.parseColor accepts, such as a #RRGGBB value;
                // otherwise parseColor throws after the text has already been set.
                ui.footerText.setTextColor(Color.parseColor(color));
                return;
            }
            case 1: {
                // Runs the task and hands its result, or its failure, to the callback through the dispatcher
                Function0 task = (Function0) first;
                Function1 dispatcher = (Function1) second;
                Function1 callback = (Function1) third;
                Object outcome;
                // Catching Throwable turns even errors from the task into a failure outcome
                // instead of letting them escape run.
                try {
                    outcome = task.invoke();
                } catch (Throwable error) {
                    outcome = ResultKt.createFailure(error);
                }
                // The CompletionRunnable is built with kind 3 here and kind 4 in the default
                // branch; its own code decides how each kind delivers the outcome to callback.
                dispatcher.invoke(new CompletionRunnable(callback, 3, outcome));
                return;
            }
            default: {
                // The uploader's return value is dropped; a success is reported as Unit.INSTANCE.
                ThumbnailUploader uploader = (ThumbnailUploader) first;
                ActivityResultCallback dispatcher = (ActivityResultCallback) second;
                ActivityResultCallback callback = (ActivityResultCallback) third;
                Object outcome;
                try {
                    uploader.invoke();
                    outcome = Unit.INSTANCE;
                } catch (Throwable error) {
                    outcome = ResultKt.createFailure(error);
                }
                // dispatcher is typed ActivityResultCallback here, and its kinds other than 0 and
                // 4 post the CompletionRunnable with runOnUiThread.
                dispatcher.invoke(new CompletionRunnable(callback, 4, outcome));
                return;
            }
        }
    }
}
