/*
 * SurfaceHolder callback shared by two users, chosen by kind. With kind 0 the owner is
 * MainActivity: creation starts the camera preview, a size change records the new width and height
 * in the encoder's preview settings once the encoder is prepared, and destruction stops a running
 * preview and shows timeText. Any other kind treats the owner as RendererHooks and forwards
 * creation, resizing and destruction to its output, resizer and releaser.
 */
package app.live;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import app.render.PreviewRenderer;
import app.render.PreviewSettings;
import app.render.RendererHooks;
import app.render.SurfaceReleaser;
import app.render.SurfaceResizer;
import app.stream.EncoderStream;
import app.views.StudioViews;

import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * kind and owner must agree; a mismatch fails with a ClassCastException on the first callback.
     */
    public final int kind;
    public final Object owner;

    public PreviewSurfaceCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                MainActivity mainActivity = (MainActivity) this.owner;
                // Before the encoder is prepared, the new size is dropped. Inside the try, any
                // exception, including the uninitialized-stream one, is swallowed.
                if (mainActivity.encoderPrepared) {
                    try {
                        EncoderStream encoderStream = mainActivity.stream;
                        if (encoderStream == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stream");
                            throw null;
                        }
                        PreviewSettings previewSettings = encoderStream.previewSettings;
                        previewSettings.width = width;
                        previewSettings.height = height;
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                ((SurfaceResizer) ((RendererHooks) this.owner).resizer).resize(width, height);
                return;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                ((MainActivity) this.owner).startCameraPreview();
                return;
            default:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                PreviewRenderer renderer = (PreviewRenderer) ((RendererHooks) this.owner).output;
                Surface surface = surfaceHolder.getSurface();
                Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
                // The size comes from getSurfaceFrame at creation time; later changes reach the
                // renderer only through surfaceChanged and the resizer.
                renderer.attach(surface, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
                return;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        switch (this.kind) {
            // Failures from stopPreview(false) are swallowed, so timeText is still made visible.
            case 0:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                MainActivity mainActivity = (MainActivity) this.owner;
                EncoderStream encoderStream = mainActivity.stream;
                if (encoderStream == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stream");
                    throw null;
                }
                if (encoderStream.onPreview) {
                    try {
                        encoderStream.stopPreview(false);
                    } catch (Exception e) {
                    }
                }
                StudioViews views = mainActivity.ui;
                if (views != null) {
                    views.timeText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                ((SurfaceReleaser) ((RendererHooks) this.owner).releaser).release();
                return;
        }
    }
}
