/*
 * Drives manual streaming as a user would: it types a server and key, taps START, and then runs
 * the host loop until the expected text appears. Each test checks the result in three places: the
 * ingest's log (publish and close lines, media counts), the screen's views, and fields on the
 * activity such as the retry count, encoder bitrate and streaming flag. Every test follows the
 * order start, wait for "SENDING", then stop or break the ingest. Waiting is done by polling,
 * never by a fixed sleep.
 */
package app;

import static org.junit.Assert.*;

import app.live.ConnectionTask;
import host.Host;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manual RTMP START, STOP and a lost connection, as the user drives them. */
@RunWith(RobolectricTestRunner.class)
public class StreamingJobsTest extends ActivityJobTest {
    static final String SERVER = "rtmp://a.rtmp.youtube.com/live2", KEY = "abcd-1234-efgh",
            URL = "Server must be the YouTube RTMP/RTMPS URL from YouTube Studio ending /live2", ONLY = "Paste your Stream Key ONLY (not the entire server URL)";
    /**
     * Runs Host.run(a, 50) at most 200 times until t(id) contains text. The assertion message
     * carries the last text seen, so a timeout shows what was on screen. The return value is
     * wall-clock time, which lets callers measure the gaps between states, as the retry test does.
     */
    long until(String id, String text) throws Exception {
        for (int i = 0; i < 200 && !t(id).contains(text); i++) Host.run(a, 50);
        assertTrue(id + ": " + t(id), t(id).contains(text));
        return System.currentTimeMillis();
    }

    /**
     * Both inputs are filled before the tap, so START validates this pair. The zero-length run
     * afterwards lets callers assert on the state right after the tap.
     */
    void start(String server, String key) throws Exception {
        Host.type(a, "urlInput", server);
        Host.type(a, "keyInput", key);
        Host.tap(a, "startButton");
        Host.run(a, 0);
    }

    /**
     * Throws if the log is empty, so call it only after something has reached the ingest.
     */
    String last() {
        List<String> l = Host.ingest.log();
        return l.get(l.size() - 1);
    }

    int publishes() {
        // The trailing space stops a longer key that merely starts with KEY from being counted.
        return (int) Host.ingest.log().stream().filter(l -> l.startsWith("publish " + KEY + " ")).count();
    }

    @Test public void manualStartPublishesTheKey() throws Exception {
        // Counts are checked relative to this baseline, so entries already in the ingest log don't
        // break the test.
        int before = publishes();
        // RTMPS first (TLS to the ingest's port 443), then plain RTMP.
        start("rtmps://b.rtmps.youtube.com/live2", KEY);
        until("titleText", "SENDING TO YOUTUBE");
        assertEquals(before + 1, publishes());
        Host.tap(a, "stopButton");
        Host.dialog(true);
        Host.run(a, 0);
        // Taken after the first stream stopped, so the later comparison proves that the second
        // stream sent new media.
        int media = Host.ingest.mediaCount(KEY);
        // The first stream's bitrate line stays after STOP; clear it so the wait below is for the new stream's.
        Host.type(a, "statusText", "");
        start(SERVER, KEY);
        until("titleText", "SENDING TO YOUTUBE");
        assertEquals("● MANUAL ENCODER CONNECTED — CHECK YOUTUBE STUDIO", t("subtitleText"));
        assertEquals("ENCODER CONNECTED", t("startButton"));
        assertFalse(Host.view(a, "startButton").isEnabled());
        assertTrue(Host.view(a, "stopButton").isEnabled());
        assertEquals(before + 2, publishes());
        // Relies on the clear above; without it, the first stream's leftover bitrate line would
        // satisfy this wait at once.
        until("statusText", "kbps");
        assertTrue(Host.ingest.mediaCount(KEY) > media);
        // A successful start saves the server and key to preferences, where a relaunch reads them
        // back.
        assertEquals(SERVER, a.getPreferences(0).getString("server_url", null));
        assertEquals(KEY, a.getPreferences(0).getString("stream_key", null));
    }

    @Test public void startRefusesOtherServersAndKeys() throws Exception {
        // Each row holds a server, a key and the single log line expected. The rows cover a wrong
        // scheme, a path other than /live2, another host, and a key with a space, a slash or no
        // text.
        String[][] bad = {{"https://a.rtmp.youtube.com/live2", KEY, URL}, {"rtmp://a.rtmp.youtube.com/live", KEY, URL},
                {"rtmp://example.com/live2", KEY, URL}, {SERVER, "a b", ONLY}, {SERVER, "x/y", ONLY}, {SERVER, "", ONLY}};
        for (String[] b : bad) {
            // The footer and log lines are cleared for every row, so each assertion sees only this
            // attempt's output.
            Host.type(a, "footerText", "");
            a.logLines.clear();
            start(b[0], b[1]);
            assertEquals(b[0] + " " + b[1], List.of(b[2]), a.logLines);
            assertEquals("● START RECEIVED — INVALID SERVER URL OR STREAM KEY", t("footerText"));
            assertFalse(a.stream.streaming);
        }
        // A query on the server is moved after the key: SERVER?x=1 with KEY becomes
        // SERVER/KEY?x=1.
        start(SERVER + "?x=1", KEY);
        assertEquals(SERVER + "/" + KEY + "?x=1", a.stream.client.getTarget());
    }

    @Test public void stopEndsTheEncoder() throws Exception {
        start(SERVER, KEY);
        until("titleText", "SENDING TO YOUTUBE");
        Host.tap(a, "stopButton");
        Host.dialog(true);
        // The close reaches the ingest asynchronously, so the test polls up to 100 times for a log
        // line naming the key.
        for (int i = 0; i < 100 && !last().startsWith("close " + KEY); i++) Host.run(a, 50);
        assertTrue(last(), last().startsWith("close " + KEY + " after"));
        assertEquals("START", t("startButton"));
        assertTrue(Host.view(a, "startButton").isEnabled());
        assertFalse(Host.view(a, "stopButton").isEnabled());
    }

    @Test public void lostConnectionRetriesThenGivesUp() throws Exception {
        // Index 1 gives a 5.0 Mbps target (see j16Quality), which recovery later lowers to 4.0
        // Mbps.
        Host.pick(a, "resolutionSpinner", 1);
        Host.run(a, 0);
        start(SERVER, KEY);
        until("titleText", "SENDING TO YOUTUBE");
        // Stopping the ingest makes the live connection fail, which starts the numbered reconnect
        // attempts.
        Host.ingest.stop();
        long t1 = until("footerText", "● RECONNECTING — attempt 1/3");
        long t2 = until("footerText", "● RECONNECTING — attempt 2/3");
        Host.ingest = null;
        // publishes() now reads the fresh ingest's log, so the count of 1 below means exactly one
        // publish reached it.
        Host.servers();
        // Cleared so the wait below needs a new "SENDING" rather than the text left over from
        // before the loss.
        Host.type(a, "titleText", "");
        assertEquals("Network recovery: reduced bitrate to 4.0 Mbps", t("statusText"));
        assertEquals(4000000, a.stream.getVideoEncoder().bitrate);
        long t3 = until("titleText", "SENDING TO YOUTUBE");
        // The back-off grows: more than 2 s passes between attempts 1 and 2, and more than 4 s
        // before the reconnect.
        assertTrue(t2 - t1 > 2000 && t3 - t2 > 4000);
        assertEquals(1, publishes());
        // A successful reconnect resets the retry count.
        assertEquals(0, a.startRetryCount);
        // Setting the count to 2 puts the next loss at the last attempt. Running ConnectionTask
        // directly then shows 3/3, and a second loss gives up: the footer changes, START returns
        // and streaming stops.
        a.startRetryCount = 2;
        new ConnectionTask(a, "Connection lost", 1).run();
        Host.run(a, 0);
        assertEquals("● RECONNECTING — attempt 3/3", t("footerText"));
        new ConnectionTask(a, "Connection lost", 1).run();
        Host.run(a, 0);
        assertEquals("● CONNECTION LOST — PRESS START TO RETRY", t("footerText"));
        assertEquals("START", t("startButton"));
        assertFalse(a.stream.streaming);
    }
}
