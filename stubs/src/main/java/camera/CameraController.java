// Stand-in for the pipeline's camera manager (a device part): picks the camera of the given facing and opens the project's CameraSession on a texture.
package camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

public class CameraController {
    public SurfaceTexture texture;
    public final CameraSession session;
    public int facing = 1;
    public int width = 1280;
    public int height = 720;

    public CameraController(CameraSession session) {
        this.session = session;
    }

    // facing: 1 back, 2 front; a camera id without LENS_FACING counts by its place in the list.
    public void openCamera(SurfaceTexture texture) {
        this.texture = texture;
        try {
            CameraManager manager = this.session.manager();
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Log.e("Camera2ApiManager", "No camera");
                return;
            }
            int lensFacing = this.facing == 2 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            String id = ids[this.facing == 2 && ids.length > 1 ? 1 : 0];
            for (String candidate : ids) {
                Integer lens = manager.getCameraCharacteristics(candidate).get(CameraCharacteristics.LENS_FACING);
                if (lens != null && lens == lensFacing) {
                    id = candidate;
                    break;
                }
            }
            Size size = this.session.previewSize(id, this.width, this.height);
            if (size != null) {
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            }
            this.session.surface = new Surface(texture);
            this.session.openCamera(id);
        } catch (Exception ex) {
            Log.e("Camera2ApiManager", "Error", ex);
        }
    }
}
