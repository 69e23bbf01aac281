/*
 * Function1 callbacks selected by kind. Kind 0 finishes creating a broadcast: it resets the create
 * button, saves the returned LiveSession, optionally uploads a stored thumbnail in the background,
 * and starts streaming to the session's ingest URL, while failures re-enable the controls and show
 * the error. Kind 1 launches a coroutine named "cio-tls-closer" on a TlsSocket scope. Any other
 * kind removes a queued CompletionRunnable from a HandlerContext's handler.
 */
package app.live;

import app.views.StudioViews;
import continuation.BoxedResult;
import in.zalravex.livestudio.MainActivity;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineStart;

/**
 * Handler whose behaviour depends on kind. Kind 0 expects a MainActivity owner and a String
 * payload, and invoke receives a BoxedResult. The other kinds use unrelated owner and payload types, so kind
 * must match the objects it is given.
 */
public final class LiveCreateHandler implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public LiveCreateHandler(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.owner;
                String token = (String) this.payload;
                BoxedResult result = (BoxedResult) arg;
                // creatingBroadcast is cleared and the button label restored before the outcome is
                // examined, so both success and failure make the create action available again.
                activity.creatingBroadcast = false;
                StudioViews views = activity.ui;
                if (views != null) {
                    views.closeButton.setText("● CREATE & START GOOGLE LIVE");
                    Object value = result.value;
                    // Only a value that is not a Result.Failure is cast to LiveSession. The error block
                    // below is checked after this branch either way.
                    if (!(value instanceof Result.Failure)) {
                        LiveSession session = (LiveSession) value;
                        try {
                            SessionStore settings = activity.secureSettings;
                            if (settings == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                                throw null;
                            }
                            // A false result is turned into an exception so both outcomes reach
                            // the same catch. The stream starts only after settings.saveSession returns
                            // true.
                            if (!settings.saveSession(session)) {
                                throw new IllegalStateException("Unable to save recovery credentials");
                            }
                        } catch (Exception unused) {
                            views = activity.ui;
                            if (views != null) {
                                views.urlLabel.setText("Unable to protect recovery credentials; Live was NOT started. Please retry.");
                                activity.setControlsEnabled(true);
                                return Unit.INSTANCE;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                        }
                        // savedBroadcast is set before updateStartButton runs, and streamMode
                        // becomes "google" before startStream is called with that same mode.
                        activity.savedBroadcast = session;
                        activity.updateStartButton();
                        activity.streamMode = "google";
                        views = activity.ui;
                        if (views != null) {
                            views.urlLabel.setText("Created: " + session.watchUrl + " — sending video…");
                            // The upload starts only when a thumbnail URI is stored and
                            // overlayPending is false; setting overlayPending first makes this
                            // check reject another upload for as long as it stays true.
                            if (activity.thumbnailUri != null && !activity.overlayPending) {
                                activity.overlayPending = true;
                                views = activity.ui;
                                if (views != null) {
                                    views.emptyText.setText("Uploading saved thumbnail to this Live…");
                                    // The upload is handed to YouTubeApi.backgroundExecutor, so
                                    // startStream below is called without waiting for it.
                                    YouTubeApi.backgroundExecutor.execute(new DeferredActionRunnable(new ThumbnailUploader(session, activity, token), new ActivityResultCallback(activity, 5), new ActivityResultCallback(activity, 4), 2));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                                    throw null;
                                }
                            }
                            activity.startStream(session.ingestUrl, "google");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                    }
                    Throwable e = BoxedResult.exceptionOrNull(value);
                    if (e != null) {
                        activity.setControlsEnabled(true);
                        views = activity.ui;
                        if (views != null) {
                            String message = e.getMessage();
                            // The message is cut to 170 characters, or replaced by the exception's
                            // simple class name when it is null, e.g. "Create Live failed:
                            // IOException".
                            views.urlLabel.setText("Create Live failed: ".concat(message != null ? kotlin.text.StringsKt.take(message, 170) : e.getClass().getSimpleName()));
                            activity.postStatus("● YOUTUBE API FAILED — MANUAL KEY STILL AVAILABLE", "#FF9C81");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                    }
                    return Unit.INSTANCE;
                }
                // Reached when ui is null at entry: nothing else in kind 0 runs, not even the
                // result check.
                Intrinsics.throwUninitializedPropertyAccessException("ui");
                throw null;
            case 1:
                // Kind 1: on each run the lambda builds a kind-2 SocketConnector from payload and
                // owner and invokes it with the coroutine's completion, passing null as the second
                // argument.
                BuildersKt.launch((app.tls.TlsSocket) this.owner, new CoroutineName("cio-tls-closer"), CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, completion) -> new app.net.SocketConnector(2, this.payload, this.owner).invoke(scope, null, (kotlin.coroutines.Continuation) completion));
                return Unit.INSTANCE;
            default:
                ((kotlinx.coroutines.android.HandlerContext) this.owner).handler.removeCallbacks((CompletionRunnable) this.payload);
                return Unit.INSTANCE;
        }
    }
}
