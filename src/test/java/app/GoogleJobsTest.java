/*
 * Drives MainActivity under Robolectric through the Google Live flows: sign-in and its timeout,
 * creating and starting a broadcast, guarded create and resume, stopping and resuming, and picking
 * thumbnails. It then calls LiveConfirmHandler and BroadcastStatusCallback directly with boxed
 * results to check each status message. Helpers tap views through Host, advance the main looper,
 * and compare view text, the Host.api call log from a recorded offset, and what secure settings
 * hold.
 */
package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import app.live.*;
import continuation.BoxedResult;
import host.Host;
import in.zalravex.livestudio.MainActivity;
import kotlin.Result;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Google stop, sign-in, create, resume, disconnect, timeout and thumbnails through MainActivity and the stand-ins, then the status rules of LiveConfirmHandler and BroadcastStatusCallback. */
@RunWith(RobolectricTestRunner.class)
public class GoogleJobsTest extends ActivityJobTest {
    /**
     * KEY is the preference under secure_settings whose stored value the create test inspects;
     * DISCONNECTED is the label text expected after disconnecting Google.
     */
    static final String KEY = "google_session_encrypted_v12", DISCONNECTED = "Google permission disconnected. Previous Live (if any) stays saved.";
    /** Runs the app (its posted delays in looper time, ahead of the clock) until the view shows text. */
    void until(String id, String text) throws Exception {
        // This runs up to 200 rounds, each calling Host.run(a, 50) and then idling the main looper
        // 500 ms, so a view gets about 100 s of looper time before the assertion below fails with
        // the view's id and its last text.
        for (int i = 0; i < 200 && !t(id).contains(text); i++) {
            Host.run(a, 50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(id + ": " + t(id), t(id).contains(text));
    }

    /** The sign-in answers silently, or the user allows it on the consent screen. */
    void auth() {
        // Idling first lets the sign-in request be posted. A pending intent-sender request means a
        // consent screen was launched, so Host.consent answers it; otherwise the sign-in finished
        // without one.
        shadowOf(getMainLooper()).idle();
        if (shadowOf(a).getLastIntentSenderRequest() != null) Host.consent(a);
    }

    LiveSession create(String title) throws Exception {
        Host.type(a, "messageInput", title);
        Host.tap(a, "closeButton");
        auth();
        // Blocks until an empty task submitted to networkExecutor has finished, then idles the
        // looper so that callbacks posted back to the main thread run before savedBroadcast is
        // read.
        YouTubeApi.networkExecutor.submit(() -> { }).get();
        shadowOf(getMainLooper()).idle();
        return a.savedBroadcast;
    }

    void stop() throws Exception {
        Host.tap(a, "stopButton");
        Host.dialog(true);
        // Host.dialog(true) is given for the stop tap's dialog, and Host.run then lets the
        // activity carry out the stop.
        Host.run(a, 0);
    }

    File png() throws IOException {
        File f = File.createTempFile("thumb", ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            // A 32×18 ARGB bitmap compressed as PNG at quality 100 gives a small, valid PNG file;
            // the create test later compares its bytes with what the API received.
            Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    String apiSince(int from) {
        List<String> l = Host.api.log();
        // Joins the log entries from index from to the end, one per line, so that patterns only
        // see calls made after from was recorded.
        return String.join("\n", l.subList(from, l.size()));
    }

    static LiveSession session(String id) {
        // Every field is built from id: for example, "b1" gives "s-b1", an ingest URL ending
        // "live2/key-b1" and a watch URL ending "v=b1".
        return new LiveSession(id, "s-" + id, "rtmp://a.rtmp.youtube.com/live2/key-" + id, "https://youtube.com/watch?v=" + id);
    }

    /**
     * Disconnecting first shows DISCONNECTED. Connecting and then idling 90 s of looper time with
     * no answer must end the flow with GOOGLE_FLOW_TIMEOUT in both the label and oauthStage. A
     * second connect with consent stores a token and shows the connected label, and disconnecting
     * again clears accessToken.
     */
    @Test public void connectTimeoutAndDisconnectGoogle() throws Exception {
        Host.tap(a, "exitButton");
        Host.run(a, 0);
        assertEquals(DISCONNECTED, t("urlLabel"));
        Host.tap(a, "settingsButton");
        Host.run(a, 0);
        assertNotNull(shadowOf(a).getLastIntentSenderRequest());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(t("urlLabel"), t("urlLabel").endsWith("Diagnostic: GOOGLE_FLOW_TIMEOUT."));
        assertEquals("GOOGLE_FLOW_TIMEOUT", a.oauthStage);
        Host.tap(a, "settingsButton");
        Host.run(a, 0);
        Host.consent(a);
        Host.run(a, 0);
        assertTrue(a.accessToken.startsWith("ya29."));
        assertEquals("● Google connected", t("urlLabel"));
        Host.tap(a, "exitButton");
        Host.run(a, 0);
        assertNull(a.accessToken);
        assertEquals(DISCONNECTED, t("urlLabel"));
    }

    /**
     * Sets a PNG thumbnail and camera item 1, then creates a Live and follows it through the
     * thumbnail upload and the live confirmation, checking the API log, the ingest, the uploaded
     * bytes and the saved session.
     */
    @Test public void createAndStartGoogleLive() throws Exception {
        File png = png();
        Host.tap(a, "copyButton");
        Host.thumbnail(a, png, "image/png");
        Host.pick(a, "cameraSpinner", 1);
        // The log size recorded here lets apiSince ignore calls made before this create.
        int from = Host.api.log().size();
        LiveSession s = create("XPL | A vs B");
        String id = s.broadcastId;
        assertEquals("Created: https://youtube.com/watch?v=" + id + " — sending video…", t("urlLabel"));
        until("emptyText", "✓ Thumbnail uploaded for this YouTube Live");
        until("urlLabel", "● YOUTUBE LIVE CONFIRMED: https://youtube.com/watch?v=" + id);
        String api = apiSince(from);
        // The broadcast entry must carry the typed title (its pipe escaped for the regex), private
        // privacy and a start time. Group 1 is the seconds until the start, which must lie above
        // 80 and at most 90.
        Matcher m = Pattern.compile("broadcast " + id + " title=\"XPL \\| A vs B\" privacy=private \\S+ \\(in (\\d+)s\\)").matcher(api);
        assertTrue(api, m.find());
        assertTrue(api, Integer.parseInt(m.group(1)) > 80 && Integer.parseInt(m.group(1)) <= 90);
        // Group 1 is the stream id and group 2 its name. The broadcast must be bound to that
        // stream, the session's ingest URL must be the live2 root plus the name, and the ingest
        // must have received media for it.
        m = Pattern.compile("stream (\\S+) resolution=720p frameRate=30fps streamName=(\\S+)").matcher(api);
        assertTrue(api, m.find());
        assertTrue(api, api.contains("broadcast " + id + " bound to stream " + m.group(1)));
        assertEquals("rtmp://a.rtmp.youtube.com/live2/" + m.group(2), s.ingestUrl);
        assertTrue(Host.ingest.mediaCount(m.group(2)) > 0);
        assertArrayEquals(Files.readAllBytes(png.toPath()), Host.api.thumbnail(id));
        // The stored value must be non-empty and must not contain the broadcast id or stream name
        // in plain text, yet loadSession must still return a session equal to s.
        String stored = a.getSharedPreferences("secure_settings", 0).getString(KEY, "");
        assertFalse(stored, stored.isEmpty() || stored.contains(id) || stored.contains(m.group(2)));
        assertEquals(s, a.secureSettings.loadSession());
    }

    /**
     * Resume with nothing saved and create with a blank title are refused with messages. Create
     * while a session is saved points to resume instead and leaves oauthStage at IDLE, so no
     * sign-in starts.
     */
    @Test public void createAndResumeGuards() throws Exception {
        Host.tap(a, "retryButton");
        assertEquals("No saved Live to resume. Use CREATE & START for a new match.", t("bitrateLabel"));
        // Two spaces count as no name, so the toast asks for 1–100 characters.
        Host.type(a, "messageInput", "  ");
        Host.tap(a, "closeButton");
        assertEquals("Enter match name (1–100 characters), e.g. XPL | A vs B", ShadowToast.getTextOfLatestToast());
        a.secureSettings.saveSession(session("saved"));
        Host.type(a, "messageInput", "XPL | A vs B");
        Host.tap(a, "closeButton");
        assertTrue(t("urlLabel").startsWith("Previous Google Live is saved. Tap RESUME PREVIOUS LIVE"));
        assertEquals("IDLE", a.oauthStage);
    }

    /**
     * Confirms a Live, makes its end call fail, and checks that a rebuilt activity offers to
     * resume that same broadcast. Resuming finds it live and confirms it again; a working stop
     * then completes it and clears the session, and a later resume of the saved copy is refused as
     * complete.
     */
    @Test public void stopEndsTheLiveAndResumeFindsIt() throws Exception {
        LiveSession s = create("XPL | C vs D");
        until("urlLabel", "● YOUTUBE LIVE CONFIRMED");
        String root = System.getProperty("youtube.api.root");
        // Pointing youtube.api.root at port 1 on localhost makes the end request fail with
        // connection refused; finally restores the previous root so the later requests reach the
        // API again.
        System.setProperty("youtube.api.root", "http://127.0.0.1:1");
        try {
            stop();
        } finally {
            System.setProperty("youtube.api.root", root);
        }
        assertTrue(t("urlLabel"), t("urlLabel").startsWith("YouTube END not confirmed (Connection refused"));
        // The activity is destroyed and rebuilt; assigning c again makes @After close the new one.
        // The retry button naming the broadcast id shows the unconfirmed session survived in
        // settings.
        c.pause().stop().destroy();
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
        Host.run(a, 0);
        assertEquals("RESUME PREVIOUS LIVE (" + s.broadcastId + ")", t("retryButton"));
        Host.tap(a, "retryButton");
        auth();
        until("bitrateLabel", "Found same YouTube Live (live)");
        until("urlLabel", "● YOUTUBE LIVE CONFIRMED");
        assertTrue(a.stream.streaming);
        int from = Host.api.log().size();
        stop();
        until("urlLabel", "YouTube Live ended. Enter next Match Name.");
        // The API log from the recorded offset must show the broadcast moving from live to
        // complete, and the saved session must be gone.
        assertTrue(apiSince(from).contains("broadcast " + s.broadcastId + " live -> complete"));
        assertNull(a.secureSettings.loadSession());
        // Saving the ended session again makes resume report it complete, refuse it and clear it
        // once more.
        a.secureSettings.saveSession(s);
        Host.tap(a, "retryButton");
        auth();
        until("bitrateLabel", "Previous broadcast is complete. It cannot resume; CREATE a new Live.");
        assertNull(a.secureSettings.loadSession());
    }

    /**
     * A PNG pick shows the logo and stores thumbnailUri under thumbnailPrefKey in
     * getPreferences(0). A text file is refused with a message, and cancel hides the logo and
     * removes the preference.
     */
    @Test public void pickAndClearThumbnail() throws Exception {
        Host.tap(a, "copyButton");
        Host.thumbnail(a, png(), "image/png");
        assertEquals(View.VISIBLE, Host.view(a, "logoImage").getVisibility());
        assertEquals("Thumbnail saved for upcoming matches", t("emptyText"));
        assertEquals(a.thumbnailUri.toString(), a.getPreferences(0).getString(a.thumbnailPrefKey, null));
        Host.tap(a, "copyButton");
        Host.thumbnail(a, File.createTempFile("notes", ".txt"), "text/plain");
        assertEquals("Choose a JPG or PNG thumbnail", t("emptyText"));
        Host.tap(a, "cancelButton");
        assertEquals("No thumbnail saved", t("emptyText"));
        assertEquals(View.GONE, Host.view(a, "logoImage").getVisibility());
        assertNull(a.getPreferences(0).getString(a.thumbnailPrefKey, null));
        File big = File.createTempFile("big", ".png");
        // After a 5,000,001-byte file is picked as image/png, ThumbnailUploader.invoke must throw
        // IllegalArgumentException with the over-5 MB message.
        Files.write(big.toPath(), new byte[5_000_001]);
        Host.tap(a, "copyButton");
        Host.thumbnail(a, big, "image/png");
        Exception e = assertThrows(IllegalArgumentException.class, () -> new ThumbnailUploader(session("t"), a, "token").invoke());
        assertEquals("Thumbnail over 5 MB; use a smaller JPG/PNG", e.getMessage());
    }

    /**
     * Calls LiveConfirmHandler with each kind of result and checks the labels, the retry it posts
     * and the state it clears.
     */
    @Test public void liveConfirmHandlerStatuses() throws Exception {
        LiveSession s = session("b1");
        LiveConfirmHandler h = new LiveConfirmHandler(a, s, "token", 0);
        // "live" sets liveConfirmed and fills the three status views for broadcast b1.
        h.invoke(new BoxedResult("live"));
        Host.run(a, 0);
        assertTrue(a.liveConfirmed);
        assertEquals("● YOUTUBE LIVE CONFIRMED: https://youtube.com/watch?v=b1", t("urlLabel"));
        assertEquals("LIVE CONFIRMED", t("titleText"));
        assertEquals("● SAME YOUTUBE LIVE ACTIVE", t("footerText"));
        // With streaming set and ingestAttempts at 3, "ready" shows 3/18 and posts a retry in
        // pendingRunnable. That retry is still queued after 4990 ms of looper time, so its delay
        // is longer than that, and the test removes it so it never runs.
        a.stream.streaming = true;
        a.ingestAttempts = 3;
        h.invoke(new BoxedResult("ready"));
        assertEquals("YouTube status ready; waiting (3/18)…", t("urlLabel"));
        Runnable retry = a.pendingRunnable;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4990));
        assertTrue(a.handler.hasCallbacks(retry));
        a.handler.removeCallbacks(retry);
        // A failure result shows its message and posts a new retry, distinct from the removed one.
        h.invoke(new BoxedResult(new Result.Failure(new IllegalStateException("YouTube API HTTP 500"))));
        assertEquals("YouTube confirmation pending: YouTube API HTTP 500", t("urlLabel"));
        assertTrue(a.pendingRunnable != retry && a.handler.hasCallbacks(a.pendingRunnable));
        a.handler.removeCallbacks(a.pendingRunnable);
        a.pendingRunnable = null;
        // At 18 attempts, "ready" gives the final not-confirmed message and posts no retry,
        // leaving pendingRunnable null.
        a.ingestAttempts = 18;
        h.invoke(new BoxedResult("ready"));
        assertEquals("Encoder connected, but YouTube Live not confirmed. Status: ready.", t("urlLabel"));
        assertNull(a.pendingRunnable);
        // Both complete and revoked must clear the saved session, savedBroadcast, streaming and
        // liveConfirmed; each round sets the first three again so the clearing is checked afresh.
        for (String status : new String[]{"complete", "revoked"}) {
            a.secureSettings.saveSession(s);
            a.savedBroadcast = s;
            a.stream.streaming = true;
            h.invoke(new BoxedResult(status));
            assertEquals("YouTube broadcast is " + status + ". Cannot resume this event.", t("urlLabel"));
            assertTrue(a.secureSettings.loadSession() == null && a.savedBroadcast == null && !a.stream.streaming && !a.liveConfirmed);
        }
    }

    /**
     * Calls BroadcastStatusCallback for saved broadcast b2 with each kind of result and checks
     * bitrateLabel, the saved session and whether the stream restarts.
     */
    @Test public void resumeCheckStatuses() throws Exception {
        LiveSession s = session("b2");
        a.secureSettings.saveSession(s);
        BroadcastStatusCallback cb = new BroadcastStatusCallback(a, s, 0);
        // "created" and a failure only report in bitrateLabel; the session stays saved, as the
        // loadSession check shows.
        cb.invoke(new BoxedResult("created"));
        assertEquals("Previous broadcast state: created. Not reconnecting automatically; retry/check YouTube.", t("bitrateLabel"));
        cb.invoke(new BoxedResult(new Result.Failure(new IllegalStateException("Saved broadcast not found in this YouTube account"))));
        assertEquals("Cannot verify previous Live: Saved broadcast not found in this YouTube account. Switch to the original Google account or retry.", t("bitrateLabel"));
        assertEquals(s, a.secureSettings.loadSession());
        // With resumeChecking set, "testing" restarts streaming in google mode, clears
        // resumeChecking and keeps the same session instance. The ingest log then shows a publish
        // for key-b2.
        a.resumeChecking = true;
        cb.invoke(new BoxedResult("testing"));
        assertEquals("Found same YouTube Live (testing). Reconnecting camera to previous URL…", t("bitrateLabel"));
        assertTrue(a.stream.streaming && !a.resumeChecking && a.savedBroadcast == s && a.streamMode.equals("google"));
        until("titleText", "SENDING TO YOUTUBE");
        assertTrue(Host.ingest.log().stream().anyMatch(l -> l.startsWith("publish key-b2 ")));
        // The resumed stream is stopped before the terminal statuses are tried.
        a.stopStream();
        // Complete and revoked both refuse to resume and clear the saved session and
        // savedBroadcast; the session is saved again before each status.
        for (String status : new String[]{"complete", "revoked"}) {
            a.secureSettings.saveSession(s);
            cb.invoke(new BoxedResult(status));
            assertEquals("Previous broadcast is " + status + ". It cannot resume; CREATE a new Live.", t("bitrateLabel"));
            assertTrue(a.secureSettings.loadSession() == null && a.savedBroadcast == null);
        }
    }
}
