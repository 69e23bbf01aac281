// Stand-in for the camera + renderer + encoder pipeline (a device and a renderer, not rebuilt): it drives the project's
// CameraSession and, while streaming, feeds the project's StreamSession placeholder encoded frames (video ~30 fps, audio).
package x1;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.live.PreviewSurfaceCallback;
import app.stream.StreamSession;
import camera.CameraSession;
import camera.FrameRateLimiter;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class b_2 {
    public boolean h;
    public boolean i;
    public p1.a_2 j;
    public a2.g_2 e = new a2.g_2();
    public StreamSession v;
    private final u1.b_2 encoder = new u1.b_2();
    private final FrameRateLimiter limiter = new FrameRateLimiter();
    private boolean audioMuted;
    private ScheduledExecutorService feeder;
    private SurfaceHolder.Callback rendererCallback;
    private SurfaceView view;

    public b_2(Context context, a_2 callbacks) {
        this.j = new p1.a_2(new CameraSession(context));
        this.v = new StreamSession(callbacks);
    }

    public u1.b_2 a() {
        return this.encoder;
    }

    public boolean prepareVideo(int width, int height, int bitrate) {
        this.j.c = width;
        this.j.d = height;
        return this.encoder.prepare(width, height, bitrate);
    }

    // True when the device has an AAC encoder and one can be made; the one made here is released at once.
    public boolean prepareAudio() {
        try {
            if (u1.b_2.hasEncoder("audio/mp4a-latm")) {
                MediaCodec.createEncoderByType("audio/mp4a-latm").release();
                return true;
            }
        } catch (Exception e) {
            // None can be made.
        }
        return false;
    }

    // The renderer draws into the view's surface (PreviewSurfaceCallback kind 1); the camera draws into its texture.
    public void startPreview(SurfaceView view) {
        if (this.i) {
            return;
        }
        t4.g_2 renderer = new t4.g_2();
        SurfaceHolder holder = view.getHolder();
        if (this.rendererCallback != null) {
            this.view.getHolder().removeCallback(this.rendererCallback);
        }
        this.view = view;
        this.rendererCallback = new PreviewSurfaceCallback(1, new n3.c0_2(renderer, new r4.s_2(renderer), new v1.a_2(renderer)));
        holder.addCallback(this.rendererCallback);
        renderer.c(holder.getSurface(), this.e.l, this.e.m);
        this.j.b(new SurfaceTexture(false));
        this.i = true;
    }

    public void k(boolean keep) {
        this.j.e.closeCamera(!keep);
        this.i = false;
    }

    public void g() {
        if (this.h) {
            stopStream();
        }
        if (this.i) {
            k(false);
        }
        this.encoder.release();
    }

    public void startStream(String url) {
        this.h = true;
        this.encoder.start();
        this.v.start(url);
        this.limiter.enabled = true;
        this.limiter.lastTimestamp = 0;
        long start = System.nanoTime();
        long[] counts = new long[2];
        this.feeder = Executors.newSingleThreadScheduledExecutor();
        this.feeder.scheduleAtFixedRate(() -> feed(start, counts), 0, 10, TimeUnit.MILLISECONDS);
    }

    // counts: video frames and audio frames (1024 samples at 44.1 kHz) sent so far.
    private void feed(long start, long[] counts) {
        long now = System.nanoTime();
        long ms = (now - start) / 1000000;
        if (!this.limiter.shouldDrop(now)) {
            boolean key = counts[0]++ % 30 == 0;
            byte[] frame = new byte[Math.max(16, this.encoder.F / 8 / 30)];
            Arrays.fill(frame, (byte) 0x5A);
            int nal = frame.length - 4;
            frame[0] = (byte) (nal >>> 24);
            frame[1] = (byte) (nal >>> 16);
            frame[2] = (byte) (nal >>> 8);
            frame[3] = (byte) nal;
            frame[4] = (byte) (key ? 0x65 : 0x41);
            this.v.sendVideo(frame, ms, key);
        }
        while (counts[1] * 1024000 / 44100 <= ms) {
            byte[] frame = new byte[372];
            Arrays.fill(frame, (byte) (this.audioMuted ? 0 : 0x21));
            this.v.sendAudio(frame, counts[1]++ * 1024000 / 44100);
        }
    }

    public void stopStream() {
        this.h = false;
        if (this.feeder != null) {
            this.feeder.shutdownNow();
            this.feeder = null;
        }
        this.v.disconnect();
        this.encoder.stop();
    }

    public void setAudioMuted(boolean muted) {
        this.audioMuted = muted;
    }

    public float getZoom() {
        return this.j.e.getZoom();
    }

    public void setZoom(float level) {
        this.j.e.setZoom(level);
    }
}
