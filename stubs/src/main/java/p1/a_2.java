// Stand-in for the pipeline's camera manager (a device part): picks the camera of facing f and opens the project's CameraSession on a texture.
package p1;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import camera.CameraSession;

public class a_2 {
    public SurfaceTexture a;
    public final CameraSession e;
    public int f = 1;
    public int c = 1280;
    public int d = 720;

    public a_2(CameraSession session) {
        this.e = session;
    }

    // f: 1 back, 2 front; a camera id without LENS_FACING counts by its place in the list.
    public void b(SurfaceTexture texture) {
        this.a = texture;
        try {
            CameraManager manager = this.e.manager();
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Log.e("Camera2ApiManager", "No camera");
                return;
            }
            int facing = this.f == 2 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            String id = ids[this.f == 2 && ids.length > 1 ? 1 : 0];
            for (String candidate : ids) {
                Integer lens = manager.getCameraCharacteristics(candidate).get(CameraCharacteristics.LENS_FACING);
                if (lens != null && lens == facing) {
                    id = candidate;
                    break;
                }
            }
            Size size = this.e.previewSize(id, this.c, this.d);
            if (size != null) {
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            }
            this.e.surface = new Surface(texture);
            this.e.openCamera(id);
        } catch (Exception ex) {
            Log.e("Camera2ApiManager", "Error", ex);
        }
    }
}
