/*
 * Checks whether the Google sign-in flow has timed out. When run, it gives up on the flow only if
 * authAttempt still equals the attempt captured at construction and oauthStage still shows the
 * flow waiting on Google. On a match it clears createPending, records GOOGLE_FLOW_TIMEOUT, shows a
 * retry message in urlLabel and re-enables the controls. Otherwise the run does nothing.
 */
package app.live;

import android.graphics.Color;

import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GoogleFlowTimeoutRunnable implements Runnable {
    public final MainActivity activity;
    /**
     * The authAttempt value captured when this runnable was built; if authAttempt changes
     * afterwards, this run does nothing.
     */
    public final int attempt;

    public GoogleFlowTimeoutRunnable(MainActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Only the three waiting stages count, so a flow that already reached another stage is
        // left alone.
        if (mainActivity.authAttempt == this.attempt && kotlin.collections.SetsKt.setOf("WAITING_FOR_GOOGLE", "ACCOUNT_HINT_REQUEST", "CHOOSER_OPEN").contains(mainActivity.oauthStage)) {
            mainActivity.createPending = false;
            mainActivity.saveAuthStage("GOOGLE_FLOW_TIMEOUT");
            StudioViews ui = mainActivity.ui;
            if (ui == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ui.urlLabel.setText("Google consent has not returned after 90s. Close the Google chooser with X, then retry once. Manual Stream Key still works. Diagnostic: GOOGLE_FLOW_TIMEOUT.");
            ui = mainActivity.ui;
            if (ui == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            }
            ui.urlLabel.setTextColor(Color.parseColor("#FF9C81"));
            // Controls are re-enabled so that the user can retry or switch to a manual stream key.
            mainActivity.setControlsEnabled(true);
        }
    }
}
