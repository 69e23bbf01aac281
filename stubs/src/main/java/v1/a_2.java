// Stand-in for the preview renderer's release hook (a renderer part): the surface is gone.
package v1;

public class a_2 {
    public final t4.g_2 renderer;

    public a_2(t4.g_2 renderer) {
        this.renderer = renderer;
    }

    public void a() {
        this.renderer.surface = null;
    }
}
