// Stand-in for the camera + renderer + encoder pipeline (a device and a renderer, not rebuilt): it drives the project's
// CameraSession and, while streaming, feeds the project's StreamSession placeholder encoded frames (video ~30 fps, audio).
package app.stream;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.live.PreviewSurfaceCallback;
import app.render.PreviewRenderer;
import app.render.PreviewSettings;
import app.render.RendererHooks;
import app.render.SurfaceReleaser;
import app.render.SurfaceResizer;
import camera.CameraController;
import camera.CameraSession;
import camera.FrameRateLimiter;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EncoderStream {
    public boolean streaming;
    public boolean onPreview;
    public CameraController cameraController;
    public PreviewSettings previewSettings = new PreviewSettings();
    public StreamSession client;
    private final VideoEncoder encoder = new VideoEncoder();
    private final FrameRateLimiter limiter = new FrameRateLimiter();
    private boolean audioMuted;
    private ScheduledExecutorService feeder;
    private SurfaceHolder.Callback rendererCallback;
    private SurfaceView view;

    public EncoderStream(Context context, ConnectionCallbacks callbacks) {
        this.cameraController = new CameraController(new CameraSession(context));
        this.client = new StreamSession(callbacks);
    }

    public VideoEncoder getVideoEncoder() {
        return this.encoder;
    }

    public boolean prepareVideo(int width, int height, int bitrate) {
        this.cameraController.width = width;
        this.cameraController.height = height;
        return this.encoder.prepare(width, height, bitrate);
    }

    // True when the device has an AAC encoder and one can be made; the one made here is released at once.
    public boolean prepareAudio() {
        try {
            if (VideoEncoder.hasEncoder("audio/mp4a-latm")) {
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
        if (this.onPreview) {
            return;
        }
        PreviewRenderer renderer = new PreviewRenderer();
        SurfaceHolder holder = view.getHolder();
        if (this.rendererCallback != null) {
            this.view.getHolder().removeCallback(this.rendererCallback);
        }
        this.view = view;
        this.rendererCallback = new PreviewSurfaceCallback(1, new RendererHooks(renderer, new SurfaceResizer(renderer), new SurfaceReleaser(renderer)));
        holder.addCallback(this.rendererCallback);
        renderer.attach(holder.getSurface(), this.previewSettings.width, this.previewSettings.height);
        this.cameraController.openCamera(new SurfaceTexture(false));
        this.onPreview = true;
    }

    public void stopPreview(boolean keep) {
        this.cameraController.session.closeCamera(!keep);
        this.onPreview = false;
    }

    public void release() {
        if (this.streaming) {
            stopStream();
        }
        if (this.onPreview) {
            stopPreview(false);
        }
        this.encoder.release();
    }

    public void startStream(String url) {
        this.streaming = true;
        this.encoder.start();
        this.client.start(url);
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
            byte[] frame = new byte[Math.max(16, this.encoder.bitrate / 8 / 30)];
            Arrays.fill(frame, (byte) 0x5A);
            int nal = frame.length - 4;
            frame[0] = (byte) (nal >>> 24);
            frame[1] = (byte) (nal >>> 16);
            frame[2] = (byte) (nal >>> 8);
            frame[3] = (byte) nal;
            frame[4] = (byte) (key ? 0x65 : 0x41);
            this.client.sendVideo(frame, ms, key);
        }
        while (counts[1] * 1024000 / 44100 <= ms) {
            byte[] frame = new byte[372];
            Arrays.fill(frame, (byte) (this.audioMuted ? 0 : 0x21));
            this.client.sendAudio(frame, counts[1]++ * 1024000 / 44100);
        }
    }

    public void stopStream() {
        this.streaming = false;
        if (this.feeder != null) {
            this.feeder.shutdownNow();
            this.feeder = null;
        }
        this.client.disconnect();
        this.encoder.stop();
    }

    public void setAudioMuted(boolean muted) {
        this.audioMuted = muted;
    }

    public float getZoom() {
        return this.cameraController.session.getZoom();
    }

    public void setZoom(float level) {
        this.cameraController.session.setZoom(level);
    }
}
