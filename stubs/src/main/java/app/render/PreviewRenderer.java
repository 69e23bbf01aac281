// Stand-in for the preview renderer's output (a renderer, not rebuilt): the surface it draws into and its size.
package app.render;

import android.view.Surface;

public class PreviewRenderer {
    public Surface surface;
    public int width;
    public int height;

    public void attach(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }
}
