// Stand-in for the renderer's surface holder: the output (a), its resizer (b) and its releaser (c), as PreviewSurfaceCallback kind 1 uses them.
package n3;

public class c0_2 {
    public final Object a;
    public final Object b;
    public final Object c;

    public c0_2(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
