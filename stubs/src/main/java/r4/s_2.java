// Stand-in for the preview renderer's resize hook (a renderer part).
package r4;

public class s_2 {
    public final t4.g_2 renderer;

    public s_2(t4.g_2 renderer) {
        this.renderer = renderer;
    }

    public void d(int width, int height) {
        this.renderer.width = width;
        this.renderer.height = height;
    }
}
