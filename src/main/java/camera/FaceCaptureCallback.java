/*
 * Receives the per-frame capture callbacks for a CameraSession. A completed capture is checked for
 * face statistics and returns early when there are none. Apart from touching cameraSession,
 * neither callback uses the session, request, timestamp or frame number it is given.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import kotlin.jvm.internal.Intrinsics;

public final class FaceCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraSession cameraSession;

    public FaceCaptureCallback(CameraSession cameraSession) {
        super();
        this.cameraSession = cameraSession;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(result, "result");
        // getClass() dereferences cameraSession, so a null one throws NullPointerException before the
        // face statistics are read.
        cameraSession.getClass();
        // CaptureResult.get returns null when the result does not contain the face statistics key,
        // so such frames stop here.
        if (result.get(CaptureResult.STATISTICS_FACES) == null) {
            return;
        }
        // A result that reports faces reaches only this second dereference of cameraSession and
        // does nothing more with the faces.
        cameraSession.getClass();
    }

    @Override
    public final void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(request, "request");
        // Same null dereference of cameraSession as in onCaptureCompleted, and nothing else is
        // read at capture start.
        this.cameraSession.getClass();
    }
}
