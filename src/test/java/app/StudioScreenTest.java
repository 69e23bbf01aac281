/*
 * Launches MainActivity under Robolectric before each test and drives its controls by view id
 * through Host. It checks views, toasts, window brightness, notifications, saved settings and
 * activity fields. close() followed by start(false) rebuilds the activity within one test, which
 * proves that state survives a relaunch. start installs a default uncaught-exception handler, so
 * crashes from any thread collect in a static list. Tests named jN follow whole user journeys; the
 * rest pin down edge rules such as refusals without a stream, crash summaries and overlay error
 * handling.
 */
package app;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.webkit.*;
import android.widget.*;
import app.live.*;
import host.Host;
import in.zalravex.livestudio.MainActivity;
import java.io.*;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The studio screen's jobs through MainActivity as a user drives it (launch, break, dim, mini-player, scoreboard, camera, quality, service, crash log, refresh), then their rules. */
@RunWith(RobolectricTestRunner.class)
public class StudioScreenTest {
    /**
     * Static so the list outlives activity rebuilds. It is never cleared, so tests read only its
     * last entry.
     */
    static final List<Throwable> crashes = new ArrayList<>();
    /**
     * Used as the overlay page. Loads are checked only by the URL the WebView shadow recorded.
     */
    static final String SCORE = "http://127.0.0.1:9/score";
    ActivityController<MainActivity> c;
    MainActivity a;

    @Before public void launch() throws Exception {
        start(true);
    }

    /**
     * When first is true the activity comes from Host.launch. Otherwise a fresh one is built with
     * Robolectric's setup, which is how a test relaunches after close(). The handler is
     * reinstalled each time, replacing any earlier default.
     */
    void start(boolean first) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        c = first ? Host.launch(MainActivity.class) : Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        Host.run(a, 0);
    }

    /**
     * Skipped when the activity is already destroyed, so a test that called close() itself doesn't
     * tear down twice.
     */
    @After public void close() {
        if (!a.destroyed) c.pause().stop().destroy();
    }

    String text(String id) {
        return ((TextView) Host.view(a, id)).getText().toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the loop after each tap, so each tap's effects are in place before the next tap.
     */
    void tap(String... ids) throws Exception {
        for (String id : ids) {
            Host.tap(a, id);
            Host.run(a, 0);
        }
    }

    void server() {
        Host.type(a, "urlInput", "rtmp://a.rtmp.youtube.com/live2");
        Host.type(a, "keyInput", "screen-key");
    }

    /** A manual stream to the ingest stand-in, connected. */
    void live() throws Exception {
        server();
        tap("startButton");
        // Polls up to 200 times, running Host.run(a, 100) each time, until START shows the
        // connected label.
        for (int i = 0; i < 200 && !text("startButton").equals("ENCODER CONNECTED"); i++) Host.run(a, 100);
        assertEquals("ENCODER CONNECTED", text("startButton"));
    }

    void stop() throws Exception {
        tap("stopButton");
        // Confirms the stop dialog; without this the stream keeps running.
        Host.dialog(true);
        Host.run(a, 0);
    }

    @Test public void j1LaunchPreviewAndSavedSettings() throws Exception {
        // The first launch asks for camera and microphone permission together, in that order.
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), List.of(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertTrue(a.cameraReady && a.stream.onPreview);
        assertEquals(GONE, Host.view(a, "timeText").getVisibility());
        Host.type(a, "messageInput", "XPL | A vs B");
        Host.type(a, "searchInput", SCORE);
        Host.pick(a, "resolutionSpinner", 1);
        server();
        tap("sendButton", "startButton");
        stop();
        tap("closeButton", "copyButton");
        // A temporary PNG is picked as the thumbnail. After the relaunch its URI is rebuilt from
        // the host documents authority and the file's name.
        File png = File.createTempFile("thumb", ".png");
        Host.thumbnail(a, png, "image/png");
        close();
        // Relaunches the activity. Everything typed or picked above, and the thumbnail, must come
        // back from saved state.
        start(false);
        assertTrue(a.cameraReady);
        assertEquals(List.of("XPL | A vs B", "rtmp://a.rtmp.youtube.com/live2", "screen-key", SCORE, "1080p"),
                List.of(text("messageInput"), text("urlInput"), text("keyInput"), text("searchInput"), ((Spinner) Host.view(a, "resolutionSpinner")).getSelectedItem()));
        // The saved 1080p choice also sets the camera width on relaunch.
        assertEquals(1920, a.cameraWidth);
        assertEquals("content://host.documents/" + png.getName(), a.thumbnailUri.toString());
        assertEquals(VISIBLE, Host.view(a, "logoImage").getVisibility());
        assertEquals(SCORE, shadowOf(a.scoreboard).getLastLoadedUrl());
    }

    @Test public void noEncoderNoPreview() throws Exception {
        close();
        // Resetting the codec list leaves no encoder. The relaunch then shows a toast and prepares
        // neither the camera nor the encoder.
        org.robolectric.shadows.ShadowMediaCodecList.reset();
        start(false);
        assertEquals("This device cannot encode 1280x720 H.264 with audio", toast());
        assertFalse(a.cameraReady || a.encoderPrepared);
    }

    @Test public void j18CrashStoredAndShownNextLaunch() throws Exception {
        // The exception escapes a plain thread, so it reaches the default handler set in start.
        // The next launch's infoText must name the exception class, the lambda frame and a line
        // number.
        Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
        t.start();
        t.join();
        assertEquals("boom", crashes.get(crashes.size() - 1).getMessage());
        close();
        start(false);
        assertTrue(text("infoText"), text("infoText").matches("(?s)Last crash: IllegalStateException at StudioScreenTest\\.lambda\\$.*:\\d+.*"));
    }

    @Test public void crashSummaryRules() {
        SharedPreferences p = a.getSharedPreferences("crash", 0);
        List<Throwable> seen = new ArrayList<>();
        // The reporter stores a one-line summary under last_crash and then forwards the throwable
        // to the next handler.
        CrashReporter r = new CrashReporter(p, (t, e) -> seen.add(e));
        Throwable e = new IOException();
        List<String> stored = new ArrayList<>();
        // Three traces: a qualified class is cut to its simple name ("Foo.bar:42"), a top-level
        // class is kept, and an empty trace gives "unknown".
        for (String cls : new String[]{"a.b.Foo", "Top", null}) {
            e.setStackTrace(cls == null ? new StackTraceElement[0] : new StackTraceElement[]{new StackTraceElement(cls, "bar", null, 42)});
            r.uncaughtException(Thread.currentThread(), e);
            stored.add(p.getString("last_crash", null));
        }
        assertEquals(List.of("IOException at Foo.bar:42", "IOException at Top.bar:42", "IOException at unknown"), stored);
        // getStackTrace itself throws, yet the throwable still reaches the next handler, as seen
        // shows.
        Throwable broken = new Error() {
            @Override public StackTraceElement[] getStackTrace() { throw new IllegalStateException(); }
        };
        r.uncaughtException(Thread.currentThread(), broken);
        assertEquals(List.of(e, e, e, broken), seen);
        // Even with no next handler, the summary is stored. The Error is created here, so its top
        // frame is this method.
        new CrashReporter(p, null).uncaughtException(Thread.currentThread(), new Error());
        assertTrue(p.getString("last_crash", "").startsWith("Error at StudioScreenTest.crashSummaryRules:"));
    }

    @Test public void j11InningsBreak() throws Exception {
        live();
        // A break while live shows the cover, mutes the mic and relabels the button. The second
        // tap undoes all three.
        tap("pauseButton");
        assertEquals(VISIBLE, a.breakCover.getVisibility());
        assertTrue(a.micMuted && text("muteButton").equals("MIC OFF"));
        assertEquals("RESUME CAMERA", text("pauseButton"));
        assertEquals("INNINGS BREAK: still sending RTMP video; no new YouTube Live created", toast());
        tap("pauseButton");
        assertEquals(GONE, a.breakCover.getVisibility());
        assertFalse(a.micMuted || text("muteButton").equals("MIC OFF"));
        assertEquals("INNINGS BREAK", text("pauseButton"));
        assertEquals("Camera Live resumed in the SAME YouTube stream", toast());
    }

    @Test public void breakKeepsMicChoiceAndEndsWithStop() throws Exception {
        live();
        // The mic is muted before the break, so ending the break leaves it muted; the user's
        // choice wins.
        tap("muteButton", "pauseButton", "pauseButton");
        assertTrue(a.micMuted && text("muteButton").equals("MIC OFF"));
        // Unmuting, then starting a break and stopping the stream, must clear the break, the mute,
        // the cover and the button label together.
        tap("muteButton", "pauseButton");
        stop();
        assertFalse(a.breakActive || a.micMuted || text("muteButton").equals("MIC OFF"));
        assertEquals(GONE, a.breakCover.getVisibility());
        assertEquals("INNINGS BREAK", text("pauseButton"));
    }

    @Test public void j12DimAndCurtain() throws Exception {
        live();
        tap("flashButton");
        assertEquals(VISIBLE, a.blackCurtain.getVisibility());
        // Dim mode sets the window brightness to 0.01. Tapping the curtain restores -1, the
        // window's "no override" value.
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0);
        a.blackCurtain.performClick();
        assertEquals(GONE, a.blackCurtain.getVisibility());
        assertEquals(-1f, a.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test public void j13MiniPlayer() throws Exception {
        live();
        tap("shareButton");
        assertTrue(a.isInPictureInPictureMode());
    }

    @Test public void streamOnlyActionsRefusedWithoutStream() throws Exception {
        // Without a stream, break and dim refuse with a toast and the mini-player refuses through
        // the footer. None of them changes state.
        tap("pauseButton");
        assertEquals("Start Live before showing the break slate", toast());
        tap("flashButton");
        assertEquals("Start camera Live before using dim mode", toast());
        tap("shareButton");
        assertEquals("Start Live before floating mini-player", text("footerText"));
        assertFalse(a.breakActive || a.dimMode || a.isInPictureInPictureMode());
        assertEquals(GONE, a.blackCurtain.getVisibility());
    }

    @Test public void j14ScoreOverlay() throws Exception {
        // Spaces around the URL are trimmed before loading.
        Host.type(a, "searchInput", " " + SCORE + " ");
        tap("sendButton");
        assertEquals(SCORE, shadowOf(a.scoreboard).getLastLoadedUrl());
        Host.web(a, "finished");
        assertEquals("Overlay: original 1920×1080 page loaded (DOM updates stay live)", text("statusLabel"));
        tap("recordButton");
        // recordButton reloads the page once rather than replacing the WebView.
        assertEquals(1, shadowOf(a.scoreboard).getReloadInvocations());
        for (int i = 0; i < 3; i++) {
            WebView old = a.scoreboard;
            Host.web(a, "gone");
            Host.run(a, 0);
            // The first two renderer losses replace the WebView; the third keeps the same
            // instance. Every case ends on the score URL.
            assertEquals(i < 2, old != a.scoreboard);
            assertEquals(SCORE, shadowOf(a.scoreboard).getLastLoadedUrl());
        }
        assertEquals("Overlay renderer restarted. Reconnecting score page...", text("statusLabel"));
        Host.type(a, "searchInput", "  ");
        tap("sendButton");
        assertEquals("Enter the score page URL first", toast());
    }

    static WebResourceRequest request(boolean main) {
        // A dynamic proxy that answers every interface method with main, so isForMainFrame reports
        // whether the request is for the main frame.
        return (WebResourceRequest) Proxy.newProxyInstance(StudioScreenTest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, x) -> main);
    }

    static WebResourceResponse http(int code) {
        // A response carrying only a status code and reason; the other fields are null.
        return new WebResourceResponse(null, null, code, "x", null, null);
    }

    @Test public void overlayHoldsLastFrameOnMainFrameFailure() throws Exception {
        Host.type(a, "searchInput", SCORE);
        tap("sendButton");
        Host.web(a, "finished");
        Host.web(a, "error");
        // An error after a finished load shows the held overlay image once 800 ms have run. The
        // next finished load hides it again.
        Host.run(a, 800);
        assertEquals(VISIBLE, a.overlayImage.getVisibility());
        Host.web(a, "finished");
        Host.run(a, 800);
        assertEquals(GONE, a.overlayImage.getVisibility());
        WebViewClient w = shadowOf(a.scoreboard).getWebViewClient();
        // A subresource error, a subresource 404 and a main-frame 204 all leave frameHold off and
        // the status unchanged. Only main-frame failures hold the frame.
        w.onReceivedError(a.scoreboard, request(false), null);
        w.onReceivedHttpError(a.scoreboard, request(false), http(404));
        w.onReceivedHttpError(a.scoreboard, request(true), http(204));
        assertFalse(((OverlayWebViewClient) w).frameHold.element);
        assertEquals("Overlay: original 1920×1080 page loaded (DOM updates stay live)", text("statusLabel"));
        w.onReceivedError(a.scoreboard, request(true), null);
        assertEquals("Overlay: network failed — holding last frame. Retry manually.", text("statusLabel"));
        w.onReceivedHttpError(a.scoreboard, request(true), http(404));
        assertEquals("Overlay: HTTP 404; holding last frame.", text("statusLabel"));
        assertTrue(((OverlayWebViewClient) w).frameHold.element);
    }

    @Test public void j15MicZoomSwitchCamera() throws Exception {
        camera.CameraSession cam = a.stream.cameraController.session;
        // The capture session opens asynchronously, so the test polls up to 200 times before
        // reading it.
        for (int i = 0; i < 200 && cam.captureSession == null; i++) Host.run(a, 50);
        assertEquals("0", cam.cameraId);
        assertNotNull(cam.cameraDevice);
        assertNotNull(cam.captureSession);
        // An idle session leaves the camera lock's single permit free.
        assertEquals(1, cam.cameraLock.availablePermits());
        tap("muteButton");
        assertTrue(a.micMuted);
        assertEquals("MIC OFF", text("muteButton"));
        tap("muteButton");
        assertFalse(a.micMuted);
        assertEquals("MIC ON", text("muteButton"));
        tap("okButton", "okButton");
        assertEquals(1.5f, a.stream.getZoom(), 0);
        assertEquals("1.5x", text("countText"));
        // At 1.5x the crop stays centred at (2000, 1500) and spans 2666×2000.
        assertEquals(new Rect(667, 500, 3333, 2500), cam.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION));
        tap("helpButton", "helpButton", "helpButton");
        assertEquals("1.0x", text("countText"));
        // Switching to camera "1" reopens the session and resets the zoom to 1.0x, even though
        // zoom was raised first.
        tap("okButton", "switchCameraButton");
        for (int i = 0; i < 200 && cam.captureSession == null; i++) Host.run(a, 50);
        assertEquals("1", cam.cameraId);
        assertNotNull(cam.captureSession);
        assertEquals("1.0x", text("countText"));
        assertEquals(1f, a.stream.getZoom(), 0);
    }

    @Test public void j16Quality() throws Exception {
        Host.pick(a, "resolutionSpinner", 1);
        Host.run(a, 0);
        // Index 1 sets a 1920×1080, 5 Mbps encoder target while the preview keeps running.
        assertEquals("Encoder target: 5.0 Mbps • 30fps • hardware H.264", text("statusText"));
        assertEquals(List.of(1920, 1080, 5000000), List.of(a.stream.getVideoEncoder().width, a.stream.getVideoEncoder().height, a.stream.getVideoEncoder().bitrate));
        assertTrue(a.stream.onPreview);
        live();
        // A quality change while live is refused, and the spinner and camera width stay at 1080p.
        Host.pick(a, "resolutionSpinner", 0);
        Host.run(a, 0);
        assertEquals("Stop Live before changing video quality", toast());
        assertEquals(1, ((Spinner) Host.view(a, "resolutionSpinner")).getSelectedItemPosition());
        assertEquals(1920, a.cameraWidth);
    }

    @Test public void j17ServiceNotification() throws Exception {
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        live();
        // Going live posts a single ongoing notification, and stopping removes it.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue((shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        stop();
        assertFalse(a.stream.streaming);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test public void j19TitleRefreshDebounced() throws Exception {
        a.savedBroadcast = new LiveSession("b-1", "s", "i", "w");
        Host.type(a, "messageInput", "A");
        // Edits are debounced by 600 ms and each edit restarts the timer. The label is unchanged
        // at 300 + 599 ms, which is past 600 ms from the first edit. It updates exactly 600 ms
        // after the second edit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Host.type(a, "messageInput", "AB");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertEquals("RESUME PREVIOUS LIVE", text("retryButton"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("RESUME PREVIOUS LIVE (b-1)", text("retryButton"));
    }
}
