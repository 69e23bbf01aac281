/*
 * Opens one Camera2 camera at a time, streams a preview into the given surfaces and applies
 * digital zoom by cropping the sensor region. openCamera reads the camera's characteristics, takes
 * cameraLock and asks for the device on a new handler thread. buildCaptureRequest and
 * createCaptureSession are the steps that follow once a device is open. The saved requestBuilder
 * and captureSession let setZoom replace the repeating request later, and closeCamera releases the
 * session, the device and the thread in that order.
 */
package camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import app.live.LiveConfirmHandler;

import net.valroza.IndexedCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * One Camera2 camera repeating a preview request into surface; each open gets its own handler
 * thread, and cameraLock is held from openCamera until DeviceStateCallback hears back.
 */
public final class CameraSession {
    public final Context context;
    /**
     * One permit: a second openCamera waits up to 3 seconds for it and then gives up.
     */
    public final Semaphore cameraLock = new Semaphore(1);
    public CameraDevice cameraDevice;
    public Surface surface;
    public String cameraId;
    public CameraCaptureSession captureSession;
    public boolean running;
    public CameraCharacteristics characteristics;
    public CaptureRequest.Builder requestBuilder;
    public Handler cameraHandler;
    /**
     * Reset to 1 on each open and clamped by setZoom; applyZoom reads it for every request built.
     */
    public float zoom = 1.0f;

    public CameraSession(Context context) {
        this.context = context;
    }

    public final CameraManager manager() {
        return (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
    }

    // The tallest output size that fits width x height (sizes sorted by SizeHeightComparator), else
    // the smallest; null when the camera lists none.
    public final Size previewSize(String id, int width, int height) {
        try {
            StreamConfigurationMap map = manager().getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map == null ? null : map.getOutputSizes(SurfaceTexture.class);
            if (sizes == null || sizes.length == 0) {
                return null;
            }
            Arrays.sort(sizes, new SizeHeightComparator());
            for (Size size : sizes) {
                // Example: for a 1280x720 bound, 1920x1080 is passed over and the first size no
                // larger on either side is returned.
                if (size.getWidth() <= width && size.getHeight() <= height) {
                    return size;
                }
            }
            return sizes[sizes.length - 1];
        } catch (Exception e) {
            Log.e("Camera2ApiManager", "Error", e);
            return null;
        }
    }

    public final void openCamera(String id) {
        this.cameraId = id;
        this.zoom = 1.0f;
        // Each open gets a new thread, so closeCamera can quit its looper without touching another
        // open's thread.
        HandlerThread thread = new HandlerThread("camera-" + id);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        this.cameraHandler = handler;
        boolean locked = false;
        try {
            CameraManager manager = manager();
            // Read before the lock so that setZoom and applyZoom clamp and crop for this camera.
            this.characteristics = manager.getCameraCharacteristics(id);
            locked = this.cameraLock.tryAcquire(3, TimeUnit.SECONDS);
            if (!locked) {
                throw new IllegalStateException("Camera lock timeout");
            }
            // Camera2 calls the state callback on this handler's thread.
            manager.openCamera(id, new DeviceStateCallback(this, handler), handler);
            // Set once the open is requested, not when the device is actually opened.
            this.running = true;
        } catch (Exception e) {
            Log.e("Camera2ApiManager", "Error", e);
            // The permit is released here only when the open failed after taking it, and the
            // thread is ended because no callback was registered to use it.
            if (locked) {
                this.cameraLock.release();
            }
            thread.quitSafely();
        }
    }

    public final CaptureRequest buildCaptureRequest(CameraDevice device, List<Surface> surfaces) throws CameraAccessException {
        CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        for (Surface target : surfaces) {
            builder.addTarget(target);
        }
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        // Zoom is applied before build, so the first frames already use the current zoom.
        applyZoom(builder);
        // Kept so that setZoom can rebuild the repeating request with a new crop.
        this.requestBuilder = builder;
        return builder.build();
    }

    public static void createCaptureSession(CameraDevice device, List<Surface> surfaces, LiveConfirmHandler onConfigured, IndexedCallback onFailed, Handler handler) throws CameraAccessException {
        device.createCaptureSession(surfaces, new SessionStateCallback(onConfigured, onFailed), handler);
    }

    public final void reopenCamera(String id) {
        // Does nothing when no device is open, so this call never reopens a camera that never
        // opened.
        if (this.cameraDevice != null) {
            // false keeps the surface so that the reopened camera can use it.
            closeCamera(false);
            // Posted, so an open that still holds cameraLock on the camera thread releases it first.
            new Handler(Looper.getMainLooper()).post(() -> openCamera(id));
        }
    }

    // resetSurface drops the output surface too; a later open needs a new one.
    public final void closeCamera(boolean resetSurface) {
        CameraCaptureSession session = this.captureSession;
        if (session != null) {
            // The session closes before the device it runs on, and then the camera thread's looper
            // quits, letting messages already queued still run.
            session.close();
            this.captureSession = null;
        }
        CameraDevice device = this.cameraDevice;
        if (device != null) {
            device.close();
            this.cameraDevice = null;
        }
        Handler handler = this.cameraHandler;
        if (handler != null) {
            handler.getLooper().quitSafely();
            this.cameraHandler = null;
        }
        if (resetSurface) {
            this.surface = null;
        }
        // Dropping the builder stops setZoom from sending requests until a new one is built.
        this.requestBuilder = null;
        this.running = false;
    }

    public final float getZoom() {
        return this.zoom;
    }

    // Clamped to 1 through the camera's maximum digital zoom (1 when it gives none).
    public final void setZoom(float level) {
        CameraCharacteristics c = this.characteristics;
        Float max = c == null ? null : c.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // Example: with a maximum of 4, a level of 6 gives 4 and a level of 0.5 gives 1; the value
        // is kept even without a session and used by the next request built.
        this.zoom = Math.max(1.0f, Math.min(level, max == null ? 1.0f : max));
        CaptureRequest.Builder builder = this.requestBuilder;
        CameraCaptureSession session = this.captureSession;
        if (builder != null && session != null && applyZoom(builder)) {
            try {
                // Replaces the repeating request so the new crop takes effect without rebuilding
                // the session.
                session.setRepeatingRequest(builder.build(), null, this.cameraHandler);
            } catch (Exception e) {
                Log.e("Camera2ApiManager", "Error", e);
            }
        }
    }

    // Crops the sensor's active array to 1/zoom around its centre; false without an active array.
    private boolean applyZoom(CaptureRequest.Builder builder) {
        CameraCharacteristics c = this.characteristics;
        Rect active = c == null ? null : c.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active == null) {
            return false;
        }
        // Example: a 4000x3000 array at zoom 2 gives 2000x1500 at offset 1000,750, which is
        // Rect(1000, 750, 3000, 2250).
        int width = (int) (active.width() / this.zoom);
        int height = (int) (active.height() / this.zoom);
        int left = (active.width() - width) / 2;
        int top = (active.height() - height) / 2;
        builder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + width, top + height));
        return true;
    }
}
