// Stand-in for the preview renderer's release hook (a renderer part): the surface is gone.
package app.render;

public class SurfaceReleaser {
    public final PreviewRenderer renderer;

    public SurfaceReleaser(PreviewRenderer renderer) {
        this.renderer = renderer;
    }

    public void release() {
        this.renderer.surface = null;
    }
}
