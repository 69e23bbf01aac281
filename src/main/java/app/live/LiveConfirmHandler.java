/*
 * Function1 callbacks whose behaviour is picked by kind, each reading owner, payload and extra as
 * different types. Kind 0 handles a broadcast status result for a saved LiveSession: "live" marks
 * the activity confirmed, "complete" or "revoked" drops the saved session and stops streaming, and
 * any other status or an error reschedules a RetryRunnable on the activity's handler. Kind 1
 * writes a whole ByteBuffer to a channel, optionally bracketed by a Timeout. Any other kind stores
 * a camera capture session and starts its repeating request.
 */
package app.live;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;

import app.stream.EncoderStream;
import app.views.StudioViews;
import camera.CameraSession;
import continuation.BoxedResult;
import in.zalravex.livestudio.MainActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import io.ktor.network.util.Timeout;

/**
 * kind must match the objects passed: kind 0 needs a MainActivity, LiveSession and String token;
 * kind 1 a Timeout or null, a Ref.IntRef and a WritableByteChannel; any other kind a
 * CameraSession, CaptureRequest and Handler.
 */
public final class LiveConfirmHandler implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public LiveConfirmHandler(Object owner, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // Whenever ui, stream or secureSettings is still null on the activity, this branch
                // throws Kotlin's uninitialized-property exception instead of continuing.
                MainActivity activity = (MainActivity) this.owner;
                Handler handler = activity.handler;
                LiveSession session = (LiveSession) this.payload;
                String token = (String) this.extra;
                // The status check below runs only for values that are not a Result.Failure. The error
                // block after it is evaluated in every case.
                Object value = ((BoxedResult) arg).value;
                if (!(value instanceof Result.Failure)) {
                    String status = (String) value;
                    // "live" sets liveConfirmed and shows the watch URL along with two status
                    // messages; no retry is posted, so polling ends here.
                    if (Intrinsics.areEqual(status, "live")) {
                        activity.liveConfirmed = true;
                        StudioViews views = activity.ui;
                        if (views != null) {
                            views.urlLabel.setText("● YOUTUBE LIVE CONFIRMED: " + session.watchUrl);
                            activity.setStatus("LIVE CONFIRMED", "#62D5A0");
                            activity.postStatus("● SAME YOUTUBE LIVE ACTIVE", "#62D5A0");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                    } else if (kotlin.collections.SetsKt.setOf("complete", "revoked").contains(status)) {
                        activity.liveConfirmed = false;
                        StudioViews views = activity.ui;
                        if (views != null) {
                            views.urlLabel.setText("YouTube broadcast is " + status + ". Cannot resume this event.");
                            SessionStore settings = activity.secureSettings;
                            if (settings == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("secureSettings");
                                throw null;
                            }
                            settings.prefs.edit().remove(SessionStore.SESSION_KEY).commit();
                            activity.savedBroadcast = null;
                            EncoderStream stream = activity.stream;
                            if (stream == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("stream");
                                throw null;
                            }
                            if (stream.streaming) {
                                activity.stopStream();
                            }
                            activity.updateStartButton();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                    } else {
                        // Any other status is polled again every 5000 ms while ingestAttempts is
                        // below 18 and stream.streaming is set. This handler never changes
                        // ingestAttempts.
                        int attempts = activity.ingestAttempts;
                        // Example: with ingestAttempts 17 and the stream running, the label reads
                        // "waiting (17/18)…" and a retry is posted; with 18 or more, the final
                        // message is shown and no retry is posted.
                        if (attempts >= 18) {
                            StudioViews views = activity.ui;
                            if (views != null) {
                                views.urlLabel.setText("Encoder connected, but YouTube Live not confirmed. Status: " + status + ".");
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("ui");
                                throw null;
                            }
                        } else {
                            EncoderStream stream = activity.stream;
                            if (stream == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("stream");
                                throw null;
                            }
                            // If the encoder has stopped streaming, polling ends and the same
                            // message as the exhausted case is shown.
                            if (!stream.streaming) {
                                StudioViews views = activity.ui;
                                if (views != null) {
                                    views.urlLabel.setText("Encoder connected, but YouTube Live not confirmed. Status: " + status + ".");
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                                    throw null;
                                }
                            } else {
                                StudioViews views = activity.ui;
                                if (views != null) {
                                    views.urlLabel.setText("YouTube status " + status + "; waiting (" + attempts + "/18)…");
                                    RetryRunnable retryRunnable = new RetryRunnable(activity, session, token, 0);
                                    // The retry is kept in pendingRunnable as well as posted;
                                    // after 5000 ms RetryRunnable calls
                                    // MainActivity.startRecoveryAttempt with the same session and
                                    // token.
                                    activity.pendingRunnable = retryRunnable;
                                    handler.postDelayed(retryRunnable, 5000);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                                    throw null;
                                }
                            }
                        }
                    }
                }
                // The error message is cut to its first 105 characters; a null message appears as
                // the text "null" through string concatenation.
                Throwable e = BoxedResult.exceptionOrNull(value);
                if (e != null) {
                    StudioViews views = activity.ui;
                    if (views != null) {
                        String message = e.getMessage();
                        views.urlLabel.setText("YouTube confirmation pending: " + (message != null ? kotlin.text.StringsKt.take(message, 105) : null));
                        // An error retries under the same 18-attempt and stream.streaming conditions as an
                        // unknown status, but the runnable has kind 1.
                        if (activity.ingestAttempts < 18) {
                            EncoderStream stream = activity.stream;
                            if (stream == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("stream");
                                throw null;
                            }
                            if (stream.streaming) {
                                RetryRunnable retryRunnable = new RetryRunnable(activity, session, token, 1);
                                activity.pendingRunnable = retryRunnable;
                                handler.postDelayed(retryRunnable, 5000);
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ui");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // Kind 1: guard may be null, in which case the writes run without any start or
                // stop calls.
                Timeout guard = (Timeout) this.owner;
                Ref.IntRef writeResult = (Ref.IntRef) this.payload;
                WritableByteChannel writableByteChannel = (WritableByteChannel) this.extra;
                ByteBuffer byteBuffer = (ByteBuffer) arg;
                try {
                    // The inner loop ends when a write returns 0 or less, and this outer loop then
                    // calls write again, so the method returns only once the buffer is drained or
                    // write throws. Example: a 10-byte buffer written as 6 and then 4 bytes takes
                    // two passes of the inner loop and breaks once nothing remains.
                    while (byteBuffer.hasRemaining()) {
                        if (guard == null) {
                            do {
                                // writeResult.element holds the byte count of the most recent write.
                                writeResult.element = writableByteChannel.write(byteBuffer);
                                if (!byteBuffer.hasRemaining()) {
                                    break;
                                }
                            } while (writeResult.element > 0);
                        } else {
                            // Each pass of the outer loop calls guard.start() and guard.stop()
                            // once, around its own inner write loop.
                            guard.start();
                            try {
                                do {
                                    writeResult.element = writableByteChannel.write(byteBuffer);
                                    if (!byteBuffer.hasRemaining()) {
                                        break;
                                    }
                                } while (writeResult.element > 0);
                            } finally {
                                // In finally, so guard.stop() follows every guard.start() even when write
                                // throws.
                                guard.stop();
                            }
                        }
                    }
                } catch (IOException ioException) {
                    // invoke declares no checked exceptions, so the write failure is rethrown unchecked
                    throw rethrow(ioException);
                }
                return Unit.INSTANCE;
            default:
                // Default kind: acts as the callback that receives a newly configured capture
                // session.
                CameraSession cameraSession = (CameraSession) this.owner;
                CaptureRequest captureRequest = (CaptureRequest) this.payload;
                Handler cameraHandler = (Handler) this.extra;
                CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) arg;
                Intrinsics.checkNotNullParameter(cameraCaptureSession, "it");
                // Stored before the request, so cameraSession.captureSession refers to this session even if
                // setRepeatingRequest fails.
                cameraSession.captureSession = cameraCaptureSession;
                try {
                    cameraCaptureSession.setRepeatingRequest(captureRequest, null, cameraHandler);
                } catch (IllegalStateException unused) {
                    // An IllegalStateException reopens the camera with the same cameraId; any
                    // other exception is only logged, leaving the session stored but with no
                    // repeating request running.
                    cameraSession.reopenCamera(cameraSession.cameraId);
                } catch (Exception exception) {
                    Log.e("Camera2ApiManager", "Error", exception);
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * The cast to T is erased, so the original IOException propagates unchanged without a checked
     * declaration. The RuntimeException return type lets callers write throw rethrow(...) for flow
     * analysis, even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
