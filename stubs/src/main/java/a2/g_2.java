// Stand-in for the pipeline's preview settings (a renderer part): the preview surface's size.
package a2;

public class g_2 {
    public int l = 1280;
    public int m = 720;
}
