package app.live;

import android.view.Surface;
import android.view.SurfaceHolder;

import app.views.StudioViews;

import in.zalravex.livestudio.MainActivity;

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
                k4.h_2.e(surfaceHolder, "holder");
                MainActivity mainActivity = (MainActivity) this.owner;
                if (mainActivity.encoderPrepared) {
                    try {
                        x1.b_2 encoderStream = mainActivity.stream;
                        if (encoderStream == null) {
                            k4.h_2.g("stream");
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
                k4.h_2.e(surfaceHolder, "holder");
                ((r4.s_2) ((n3.c0_2) this.owner).b).d(width, height);
                return;
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        switch (this.kind) {
            case 0:
                k4.h_2.e(surfaceHolder, "holder");
                ((MainActivity) this.owner).startCameraPreview();
                return;
            default:
                k4.h_2.e(surfaceHolder, "holder");
                t4.g_2 surfaceRenderer = (t4.g_2) ((n3.c0_2) this.owner).a;
                Surface surface = surfaceHolder.getSurface();
                k4.h_2.d(surface, "getSurface(...)");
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
                k4.h_2.e(surfaceHolder, "holder");
                MainActivity mainActivity = (MainActivity) this.owner;
                x1.b_2 encoderStream = mainActivity.stream;
                if (encoderStream == null) {
                    k4.h_2.g("stream");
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
                    k4.h_2.g("ui");
                    throw null;
                }
            default:
                k4.h_2.e(surfaceHolder, "holder");
                ((v1.a_2) ((n3.c0_2) this.owner).c).a();
                return;
        }
    }
}
