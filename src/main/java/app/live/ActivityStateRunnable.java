/*
 * Runs MainActivity chores on the UI thread, selected by kind. Kinds 0 and 1 start the camera
 * preview once the preview surface is valid, and kind 2 stops an active stream. Kind 3 updates
 * controls, status and banners when the encoder connects, kind 4 rebuilds the scoreboard WebView
 * after its renderer is lost, and any other kind calls refreshStatus. Kinds 0, 1, 2 and 4 do
 * nothing once mainActivity.destroyed is set, while kind 3 and the default run regardless. All
 * state lives in the single activity passed in; the runnable holds only kind and that reference.
 */
package app.live;

import android.view.ViewGroup;
import android.webkit.WebView;

import app.stream.EncoderStream;
import app.views.StudioViews;
import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityStateRunnable implements Runnable {
    /**
     * Branch selector for run; 0 and 1 share identical code.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityStateRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                // A post that arrives after destroyed is set does nothing.
                if (!mainActivity.destroyed) {
                    StudioViews ui = mainActivity.ui;
                    // A null ui never falls through: Intrinsics.throwUninitializedPropertyAccessException
                    // is called and then null is thrown, ending run with a NullPointerException. The
                    // same pattern guards every field read below.
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    // The preview starts only when the holder's Surface is valid. Otherwise
                    // nothing happens on this run, and the runnable does not reschedule itself.
                    if (ui.previewSurface.getHolder().getSurface().isValid()) {
                        mainActivity.startPreview();
                    }
                }
                return;
            case 1:
                if (!mainActivity.destroyed) {
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    if (ui.previewSurface.getHolder().getSurface().isValid()) {
                        mainActivity.startPreview();
                    }
                }
                return;
            case 2:
                if (!mainActivity.destroyed) {
                    EncoderStream stream = mainActivity.stream;
                    if (stream == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stream");
                        throw null;
                    }
                    // stopStream is called only while the encoder reports streaming, so a stop
                    // request on an idle stream does nothing.
                    if (stream.streaming) {
                        try {
                            mainActivity.stopStream();
                        } catch (Exception e) {
                            // Failures while stopping are ignored
                        }
                    }
                }
                return;
            case 3: {
                // Encoder reached the ingest server
                mainActivity.reconnecting = false;
                // Both recovery fields are reset on each successful connection, so a count left by
                // earlier failed starts does not carry over.
                mainActivity.startRetryCount = 0;
                // liveConfirmed picks the wording: true gives LIVE CONFIRMED and false gives
                // SENDING TO YOUTUBE, both in the same color.
                mainActivity.setStatus(mainActivity.liveConfirmed ? "LIVE CONFIRMED" : "SENDING TO YOUTUBE", "#62D5A0");
                StudioViews ui = mainActivity.ui;
                if (ui == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                // While the encoder is connected, Start is disabled and relabelled and Stop is
                // enabled.
                ui.startButton.setEnabled(false);
                ui = mainActivity.ui;
                if (ui == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ui.startButton.setText("ENCODER CONNECTED");
                ui = mainActivity.ui;
                if (ui == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
                ui.stopButton.setEnabled(true);
                // Only google mode checks the broadcast. Any other streamMode, including null,
                // takes the manual branch and only shows a banner and a log line.
                if (Intrinsics.areEqual(mainActivity.streamMode, "google")) {
                    if (!mainActivity.liveConfirmed) {
                        mainActivity.showStreamBanner("\u25cf INGEST CONNECTED \u2014 CHECKING YOUTUBE BROADCAST\u2026", "#62D5A0");
                        mainActivity.appendLog("Video received by YouTube; confirming YouTube Live status\u2026");
                        // The confirmation check needs both savedBroadcast and accessToken. If
                        // either is null, only the banner and log line appear and nothing is
                        // started.
                        LiveSession session = mainActivity.savedBroadcast;
                        if (session != null) {
                            String token = mainActivity.accessToken;
                            if (token != null) {
                                // Cancelling the pending callback before resetting ingestAttempts
                                // and polling keeps an earlier poll loop from running beside the
                                // new one.
                                Runnable pending = mainActivity.pendingRunnable;
                                if (pending != null) {
                                    mainActivity.handler.removeCallbacks(pending);
                                }
                                // ingestAttempts is zeroed before startRecoveryAttempt so the new
                                // check starts its count fresh.
                                mainActivity.ingestAttempts = 0;
                                MainActivity.startRecoveryAttempt(session, mainActivity, token);
                            }
                        }
                    } else {
                        // With liveConfirmed already true, no confirmation check is started; only
                        // the reconnection banner is shown.
                        mainActivity.showStreamBanner("\u25cf LIVE RECONNECTED \u2014 SAME BROADCAST", "#62D5A0");
                    }
                } else {
                    mainActivity.showStreamBanner("\u25cf MANUAL ENCODER CONNECTED \u2014 CHECK YOUTUBE STUDIO", "#62D5A0");
                    mainActivity.appendLog("Manual encoder connected. YouTube Studio may require Go Live.");
                }
                return;
            }
            case 4:
                // Recreate the scoreboard WebView after its renderer went away, at most twice
                if (!mainActivity.destroyed) {
                    // The counter is raised before the try block, so a failed recovery still uses
                    // up an attempt. Starting from 0, the first two losses rebuild the view (0 to
                    // 1, then 1 to 2), and a third finds 2 and does nothing.
                    int restarts = mainActivity.overlayRestarts;
                    if (restarts < 2) {
                        mainActivity.overlayRestarts = restarts + 1;
                        StudioViews ui = mainActivity.ui;
                        if (ui == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                        ui.statusLabel.setText("Overlay renderer restarted. Reconnecting score page...");
                        try {
                            ViewGroup overlayRoot = mainActivity.overlayRoot;
                            if (overlayRoot == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("overlayRoot");
                                throw null;
                            }
                            WebView scoreboard = mainActivity.scoreboard;
                            if (scoreboard == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("scoreboard");
                                throw null;
                            }
                            // The old view is detached before destroy, and overlayLoaded is
                            // cleared before the replacement exists so nothing treats the new page
                            // as loaded.
                            overlayRoot.removeView(scoreboard);
                            scoreboard = mainActivity.scoreboard;
                            if (scoreboard == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("scoreboard");
                                throw null;
                            }
                            scoreboard.destroy();
                            mainActivity.overlayLoaded = false;
                            // The result of createScoreboard is stored in the field before it is
                            // added, so later reads of mainActivity.scoreboard already see the
                            // replacement.
                            WebView replacement = mainActivity.scoreboard = mainActivity.createScoreboard();
                            overlayRoot = mainActivity.overlayRoot;
                            if (overlayRoot == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("overlayRoot");
                                throw null;
                            }
                            // Index 0 makes the new WebView the first child of overlayRoot, so it
                            // is drawn beneath later siblings.
                            overlayRoot.addView(replacement, 0);
                            scoreboard = mainActivity.scoreboard;
                            if (scoreboard == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("scoreboard");
                                throw null;
                            }
                            ui = mainActivity.ui;
                            if (ui == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                            // The page reloaded is whatever the search input currently holds,
                            // trimmed of surrounding whitespace.
                            scoreboard.loadUrl(kotlin.text.StringsKt.trim(ui.searchInput.getText().toString()).toString());
                        } catch (Exception e) {
                            ui = mainActivity.ui;
                            if (ui == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                            ui.statusLabel.setText("Overlay renderer recovery failed; restart app.");
                        }
                    }
                }
                return;
            default: {
                // Every kind outside 0 to 4 ends here.
                mainActivity.refreshStatus();
                return;
            }
        }
    }
}
