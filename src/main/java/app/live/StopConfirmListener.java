/*
 * Handles a click in the stop confirmation dialog by stopping the encoder and, in google mode,
 * also asking YouTube to end the broadcast. The session to end is savedBroadcast or, when that is
 * null, the one loaded from SessionStore; with neither, the stream is simply stopped. The END
 * request pairs YouTubeStatusCallable kind 1, which moves the broadcast to complete, with
 * BroadcastStatusCallback kind 1 for the result and ActivityResultCallback kind 2 as the
 * dispatcher.
 */
package app.live;

import android.content.DialogInterface;

import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class StopConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public StopConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        if (Intrinsics.areEqual(mainActivity.streamMode, "google")) {
            // The scheduled callback is cancelled and the field cleared so that a pending check
            // does not run after the stop.
            Runnable runnable = mainActivity.pendingRunnable;
            if (runnable != null) {
                mainActivity.handler.removeCallbacks(runnable);
            }
            mainActivity.pendingRunnable = null;
            LiveSession session = mainActivity.savedBroadcast;
            if (session == null) {
                SessionStore secureSettings = mainActivity.secureSettings;
                if (secureSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                    throw null;
                }
                session = secureSettings.loadSession();
                if (session == null) {
                    // Every path through onClick calls stopStream exactly once; this return skips
                    // the call at the end.
                    mainActivity.stopStream();
                    return;
                }
            }
            String token = mainActivity.accessToken;
            // A blank token is treated like a missing one, and the session is left stored so that
            // it can be ended after re-authorizing.
            if (token == null || kotlin.text.StringsKt.isBlank(token)) {
                StudioViews ui = mainActivity.ui;
                if (ui == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ui.urlLabel.setText("Encoder stopped. YouTube END not confirmed; saved for recovery. Re-authorize then END it.");
                mainActivity.updateStartButton();
            } else {
                YouTubeApi.executeAsync(new YouTubeStatusCallable(token, session, 1), new BroadcastStatusCallback(mainActivity, session, 1), new ActivityResultCallback(mainActivity, 2));
            }
        }
        // stopStream runs as soon as executeAsync returns. For modes other than google it is the
        // only action.
        mainActivity.stopStream();
    }
}
