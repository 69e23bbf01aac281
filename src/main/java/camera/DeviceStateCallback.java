package camera;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import app.live.LiveConfirmHandler;

import kotlin.jvm.internal.Intrinsics;

import net.valroza.IndexedCallback;

import java.util.ArrayList;

/**
 * Releases manager.cameraLock after an open, an error or a disconnect.
 */
public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final CameraSession manager;
    public final Handler handler;

    public DeviceStateCallback(CameraSession manager, Handler handler) {
        super();
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public final void onClosed(CameraDevice camera) {
        Intrinsics.checkNotNullParameter(camera, "camera");
        super.onClosed(camera);
        // quitSafely lets messages already due run, then stops the looper, so nothing more is
        // delivered on this handler.
        this.handler.getLooper().quitSafely();
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        // Released here too, so threads waiting on cameraLock are not left blocked once the device
        // is gone.
        this.manager.cameraLock.release();
        Log.i("Camera2ApiManager", "Camera disconnected");
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int i) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        cameraDevice.close();
        this.manager.cameraLock.release();
        Log.e("Camera2ApiManager", "Open failed: " + i);
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        Intrinsics.checkNotNullParameter(cameraDevice, "cameraDevice");
        CameraSession cameraSession = this.manager;
        cameraSession.cameraDevice = cameraDevice;
        Handler handler = this.handler;
        try {
            Surface surface = cameraSession.surface;
            if (surface != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(surface);
                CaptureRequest request = cameraSession.buildCaptureRequest(cameraDevice, arrayList);
                CameraSession.createCaptureSession(cameraDevice, arrayList, new LiveConfirmHandler(cameraSession, request, handler, 2), new IndexedCallback(7, cameraSession), handler);
            }
        } catch (IllegalStateException unused) {
            // Retries by reopening the same camera id.
            cameraSession.reopenCamera(cameraSession.cameraId);
        } catch (Exception e) {
            Log.e("Camera2ApiManager", "Error", e);
        }
        // Reached after success, a null surface or a caught exception, so the lock is freed in
        // each case.
        cameraSession.cameraLock.release();
        Log.i("Camera2ApiManager", "Camera opened");
    }
}
