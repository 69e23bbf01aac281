// Stand-in for the pipeline's preview settings (a renderer part): the preview surface's size.
package app.render;

public class PreviewSettings {
    public int width = 1280;
    public int height = 720;
}
