/*
 * Applies the outcome of a YouTube broadcast call to MainActivity, with kind choosing which
 * outcome is expected. Kind 0 takes a broadcast status string from a resume check. It then
 * reconnects the camera to the saved session's ingest URL, discards a finished session, or leaves
 * the session in place for the user. Any other kind takes the result of ending the broadcast and
 * clears the saved session on success. Every other success or failure ends with label text and a
 * call to updateStartButton; the reconnect case instead calls startStream.
 */
package app.live;

import android.widget.TextView;

import app.views.StudioViews;
import continuation.BoxedResult;
import in.zalravex.livestudio.MainActivity;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BroadcastStatusCallback implements kotlin.jvm.functions.Function1 {
    /**
     * 0 selects the resume-check handler; every other value handles an end-broadcast result.
     */
    public final int kind;
    public final MainActivity activity;
    /**
     * The session this result is about, which the default branch compares with what is stored
     * before deleting anything.
     */
    public final LiveSession session;

    public BroadcastStatusCallback(MainActivity activity, LiveSession session, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final Object invoke(Object argument) {
        LiveSession liveSession = this.session;
        MainActivity mainActivity = this.activity;
        BoxedResult result = (BoxedResult) argument;
        Unit unit = Unit.INSTANCE;
        // Stays null unless the error has a message; a null here makes StringBuilder.append write
        // the text null.
        String shortMessage = null;
        switch (kind) {
            case 0: {
                // The resumeChecking flag is cleared before the outcome is examined, so it is cleared
                // on success and failure alike.
                mainActivity.resumeChecking = false;
                Object value = result.value;
                if (!(value instanceof Result.Failure)) {
                    String status = (String) value;
                    switch (status) {
                        // These five states count as resumable. The session is adopted as
                        // savedBroadcast and streaming restarts in google mode at its saved
                        // ingestUrl instead of creating a new broadcast.
                        case "ready":
                        case "testing":
                        case "live":
                        case "testStarting":
                        case "liveStarting": {
                            mainActivity.savedBroadcast = liveSession;
                            mainActivity.streamMode = "google";
                            StudioViews ui = mainActivity.ui;
                            if (ui == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                            ui.bitrateLabel.setText("Found same YouTube Live (" + status + "). Reconnecting camera to previous URL…");
                            mainActivity.startStream(liveSession.ingestUrl, "google");
                            break;
                        }
                        // complete and revoked cannot resume, so the stored session entry is
                        // removed and savedBroadcast is cleared before the label is updated.
                        case "complete":
                        case "revoked": {
                            SessionStore secureSettings = mainActivity.secureSettings;
                            if (secureSettings == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                                throw null;
                            }
                            secureSettings.prefs.edit().remove(SessionStore.SESSION_KEY).commit();
                            mainActivity.savedBroadcast = null;
                            StudioViews ui = mainActivity.ui;
                            if (ui == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                            ui.bitrateLabel.setText("Previous broadcast is " + status + ". It cannot resume; CREATE a new Live.");
                            mainActivity.updateStartButton();
                            break;
                        }
                        // Any other status leaves the stored session and savedBroadcast untouched
                        // and only reports the state.
                        default: {
                            StudioViews ui = mainActivity.ui;
                            if (ui == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                            ui.bitrateLabel.setText("Previous broadcast state: " + status + ". Not reconnecting automatically; retry/check YouTube.");
                            mainActivity.updateStartButton();
                            break;
                        }
                    }
                }
                // Failure path: the message is cut to 115 characters, so a 200-character message
                // shows its first 115 followed by the hint to switch accounts.
                Throwable error = BoxedResult.exceptionOrNull(value);
                if (error != null) {
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    TextView textView = ui.bitrateLabel;
                    StringBuilder sb = new StringBuilder("Cannot verify previous Live: ");
                    String message = error.getMessage();
                    if (message != null) {
                        shortMessage = StringsKt.take(message, 115);
                    }
                    sb.append(shortMessage);
                    sb.append(". Switch to the original Google account or retry.");
                    textView.setText(sb.toString());
                    mainActivity.updateStartButton();
                }
                return unit;
            }
            default: {
                // End-broadcast result: the success value itself is ignored, and only whether it
                // is a Failure matters.
                Object value = result.value;
                if (!(value instanceof Result.Failure)) {
                    SessionStore secureSettings = mainActivity.secureSettings;
                    if (secureSettings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                        throw null;
                    }
                    LiveSession stored = secureSettings.loadSession();
                    // The stored entry is removed only when it still names this broadcast id, so a
                    // different session saved since then survives. savedBroadcast is cleared in
                    // either case.
                    if (Intrinsics.areEqual(stored != null ? stored.broadcastId : null, liveSession.broadcastId)) {
                        secureSettings = mainActivity.secureSettings;
                        if (secureSettings == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                            throw null;
                        }
                        secureSettings.prefs.edit().remove(SessionStore.SESSION_KEY).commit();
                    }
                    mainActivity.savedBroadcast = null;
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    ui.urlLabel.setText("YouTube Live ended. Enter next Match Name.");
                    mainActivity.updateStartButton();
                }
                // On failure nothing is cleared here, so the stored session stays available for a
                // retry. The message is cut to 90 characters.
                Throwable error = BoxedResult.exceptionOrNull(value);
                if (error != null) {
                    StudioViews ui = mainActivity.ui;
                    if (ui == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                    TextView textView = ui.urlLabel;
                    StringBuilder sb = new StringBuilder("YouTube END not confirmed (");
                    String message = error.getMessage();
                    if (message != null) {
                        shortMessage = StringsKt.take(message, 90);
                    }
                    sb.append(shortMessage);
                    sb.append("). Session saved; retry or verify.");
                    textView.setText(sb.toString());
                    mainActivity.updateStartButton();
                }
                return unit;
            }
        }
    }
}
