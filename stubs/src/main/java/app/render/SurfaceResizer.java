// Stand-in for the preview renderer's resize hook (a renderer part).
package app.render;

public class SurfaceResizer {
    public final PreviewRenderer renderer;

    public SurfaceResizer(PreviewRenderer renderer) {
        this.renderer = renderer;
    }

    public void resize(int width, int height) {
        this.renderer.width = width;
        this.renderer.height = height;
    }
}
