/*
 * Routes the state events of a CameraCaptureSession to two callbacks. A successful configuration
 * calls configuredAction with the session, and a failed configuration calls failedAction with it.
 * Each event calls exactly one of the two.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;

import app.live.LiveConfirmHandler;
import net.valroza.IndexedCallback;

import kotlin.jvm.internal.Intrinsics;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final LiveConfirmHandler configuredAction;
    public final IndexedCallback failedAction;

    public SessionStateCallback(LiveConfirmHandler configuredAction, IndexedCallback failedAction) {
        super();
        this.configuredAction = configuredAction;
        this.failedAction = failedAction;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
        // Only failedAction runs here, and configuredAction is never called for this session.
        this.failedAction.invoke(cameraCaptureSession);
    }

    @Override
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        Intrinsics.checkNotNullParameter(cameraCaptureSession, "cameraCaptureSession");
        // The configured session is handed to configuredAction, which can then start requests on
        // it.
        this.configuredAction.invoke(cameraCaptureSession);
    }
}
