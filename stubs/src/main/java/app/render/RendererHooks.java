// Stand-in for the renderer's surface holder: the output, its resizer and its releaser, as PreviewSurfaceCallback kind 1 uses them.
package app.render;

public class RendererHooks {
    public final Object output;
    public final Object resizer;
    public final Object releaser;

    public RendererHooks(Object output, Object resizer, Object releaser) {
        this.output = output;
        this.resizer = resizer;
        this.releaser = releaser;
    }
}
