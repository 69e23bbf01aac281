package app.live;

import android.view.Surface;
import android.view.SurfaceHolder;

import app.views.StudioViews;

import in.zalravex.livestudio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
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
                if (mainActivity.encoderPrepared) {
                    try {
                        x1.b_2 encoderStream = mainActivity.stream;
                        if (encoderStream == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stream");
                            throw null;
                        }
                        a2.g_2 encoderSettings = encoderStream.e;
                        encoderSettings.l = width;
                        encoderSettings.m = height;
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                ((r4.s_2) ((n3.c0_2) this.owner).b).d(width, height);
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
                t4.g_2 surfaceRenderer = (t4.g_2) ((n3.c0_2) this.owner).a;
                Surface surface = surfaceHolder.getSurface();
                Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
                surfaceRenderer.c(surface, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
                return;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        switch (this.kind) {
            // Failures from k(false) are swallowed, so timeText is still made visible (0 is
            // VISIBLE).
            case 0:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                MainActivity mainActivity = (MainActivity) this.owner;
                x1.b_2 encoderStream = mainActivity.stream;
                if (encoderStream == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stream");
                    throw null;
                }
                if (encoderStream.i) {
                    try {
                        encoderStream.k(false);
                    } catch (Exception e) {
                    }
                }
                StudioViews views = mainActivity.ui;
                if (views != null) {
                    views.timeText.setVisibility(0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("ui");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(surfaceHolder, "holder");
                ((v1.a_2) ((n3.c0_2) this.owner).c).a();
                return;
        }
    }
}
