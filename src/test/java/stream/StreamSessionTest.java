/*
 * Runs StreamSession against a local ingest server and checks its callbacks, retries and URL
 * handling, and checks a relay's retry through StatsReporter. The callbacks push events onto a
 * queue that next polls, and keep the highest bitrate reported. The steps in
 * publishesAndReconnects depend on one another: each retry count and event follows from the state
 * the steps before it left.
 */
package stream;

import static helpers.Co.run;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import app.net.StatsReporter;
import app.relay.RelaySession;
import app.stream.ConnectionCallbacks;
import app.stream.StreamSession;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import org.junit.Test;
import standin.RtmpIngestStandIn;

public class StreamSessionTest {
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    final AtomicLong bitrate = new AtomicLong();
    final StreamSession session = new StreamSession(new ConnectionCallbacks() {
        public void onConnectionSuccess() { events.add("ok"); }
        public void onConnectionFailed(String reason) { events.add(reason); }
        // Keeps the largest bitrate reported, so any nonzero report leaves it nonzero.
        public void onNewBitrate(long b) { bitrate.accumulateAndGet(b, Math::max); }
        public void onDisconnect() { events.add("disconnect"); }
    });

    String next() throws InterruptedException {
        // Returns null after 15 s without an event, which then fails the comparison.
        return events.poll(15, SECONDS);
    }

    @Test public void publishesAndReconnects() throws Exception {
        RtmpIngestStandIn ingest = RtmpIngestStandIn.start(0, null);
        session.start("rtmp://127.0.0.1:" + ingest.port() + "/live2/key-1");
        assertEquals("ok", next());
        // Sends about every 33 ms with the third argument true on every 30th frame, starting with
        // the first, until both a bitrate and media at the server are seen or 15 s pass.
        for (long i = 0, end = System.nanoTime() + SECONDS.toNanos(15); (bitrate.get() == 0 || ingest.mediaCount("key-1") == 0) && System.nanoTime() < end; i++) {
            session.sendVideo(new byte[2000], i * 33, i % 30 == 0);
            session.sendAudio(new byte[300], i * 33);
            Thread.sleep(33);
        }
        assertTrue(ingest.mediaCount("key-1") > 0 && bitrate.get() > 0);
        ingest.stop();
        // Once the server stops, the session reports a connection loss or unsent media.
        assertTrue(next().matches("(Connection lost|Media not sent).*"));
        // reTry still returns true while the server is down; that attempt fails with "Stream not
        // set up" and the count reaches 2.
        assertTrue(session.reTry(10, "lost"));
        assertTrue(next().startsWith("Stream not set up"));
        assertEquals(2, session.getRetries());
        // Restarted on the same port so the session's URL reaches it again.
        ingest = RtmpIngestStandIn.start(ingest.port(), null);
        assertTrue(session.reTry(10, "lost"));
        assertEquals("ok", next());
        assertEquals(3, session.getRetries());
        session.disconnect();
        assertEquals("disconnect", next());
        // After disconnect, reTry returns false.
        assertFalse(session.reTry(10, "lost"));
        ingest.stop();
        // A URL with no path is rejected with "Not an RTMP URL", and reTry then returns false.
        run((x, k) -> session.connect("rtmps://host-only", false, k));
        assertTrue(next().startsWith("Not an RTMP URL"));
        assertFalse(session.reTry(10, "bad URL"));
    }

    @Test public void relayRetry() throws Exception {
        try (ServerSocket ss = new ServerSocket(0)) {
            RelaySession relay = new RelaySession();
            relay.setTarget("127.0.0.1:" + ss.getLocalPort());
            // The relay connects before accept is called, since the listening socket's backlog
            // completes the connection; the retry count must end at 2.
            run((x, k) -> new StatsReporter(3, relay, 10L).invoke(x, null, k));
            assertTrue(relay.isConnected() && relay.getRetries() == 2);
            // Accepts and closes the pending connection before the listener closes.
            ss.accept().close();
        }
    }
}
