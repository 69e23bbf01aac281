/*
 * Handles the lifecycle events of one camera device for a shared CameraSession. When the device
 * opens, it is stored in the session and, if the session has a surface, a capture request and a
 * capture session are started on the same handler. The success and failure results of that capture
 * session go to a LiveConfirmHandler and an IndexedCallback. An error or a disconnect closes the
 * device, and onClosed stops the handler's looper.
 */
package camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import app.live.LiveConfirmHandler;
import net.valroza.IndexedCallback;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Releases cameraSession.cameraLock after an open, an error or a disconnect.
 */
public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final CameraSession cameraSession;
    public final Handler handler;

    public DeviceStateCallback(CameraSession cameraSession, Handler handler) {
        super();
        this.cameraSession = cameraSession;
        this.handler = handler;
    }

    @Override
    public final void onClosed(CameraDevice camera) {
        Intrinsics.checkNotNullParameter(camera, "camera");
        super.onClosed(camera);
        // quitSafely lets messages that are already due finish before the looper stops, so this
        // handler's thread ends only after the device has closed.
        this.handler.getLooper().quitSafely();
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        // The lock is released even on a disconnect, so anything waiting on cameraLock is not left
        // blocked.
        this.cameraSession.cameraLock.release();
        Log.i("Camera2ApiManager", "Camera disconnected");
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        this.cameraSession.cameraLock.release();
        Log.e("Camera2ApiManager", "Open failed: " + error);
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        // The device is stored before the try block, so the session holds it even when starting
        // the capture session fails below.
        cameraSession.cameraDevice = cameraDevice;
        try {
            Surface surface = cameraSession.surface;
            // With no surface, no capture session is started, but the lock is still released after
            // the try block.
            if (surface != null) {
                ArrayList surfaces = new ArrayList();
                surfaces.add(surface);
                CaptureRequest request = cameraSession.buildCaptureRequest(cameraDevice, surfaces);
                // The request and the handler are passed on, so the session's configured and
                // failed outcomes run on this same handler thread.
                CameraSession.createCaptureSession(cameraDevice, surfaces, new LiveConfirmHandler(cameraSession, request, handler, 2), new IndexedCallback(7, cameraSession), handler);
            }
        } catch (IllegalStateException unused) {
            // An IllegalStateException reopens the camera with the same id, and any other
            // exception is only logged.
            cameraSession.reopenCamera(cameraSession.cameraId);
        } catch (Exception e) {
            Log.e("Camera2ApiManager", "Error", e);
        }
        // The lock is released on every path out of the try block, once the capture session has
        // been requested or skipped.
        cameraSession.cameraLock.release();
        Log.i("Camera2ApiManager", "Camera opened");
    }
}
