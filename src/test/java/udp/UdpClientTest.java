/*
 * Robolectric tests for UdpClient and the app.udp suspend jobs. The listener appends every
 * callback to seen. connect starts a connection, and reported waits for the client's job, runs the
 * main-looper callbacks, then returns and clears what arrived. connectionOutcomes walks a bad
 * address, a portless one and real local ones, checks that datagrams reach only the current
 * socket, reruns the reconnect and stats jobs, and switches to TCP. suspendActionJobs runs the
 * write, synchronize and token jobs against small fakes.
 */
package udp;

import static app.udp.SuspendActionKt.*;
import static helpers.Co.run;
import static org.junit.Assert.*;

import android.os.Looper;
import app.net.StatsReporter;
import app.udp.*;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.util.*;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UdpClientTest {
    final List<String> seen = new ArrayList<>();
    final UdpClient client = new UdpClient(new UdpClient.Listener() {
        public void onConnectionStarted(String address) { seen.add("start " + address); }
        public void onConnectionSuccess() { seen.add("ok"); }
        public void onConnectionFailed(String reason) { seen.add(reason); }
    });

    // What the last connect job reported through the main thread.
    List<String> reported() throws Exception {
        // Each run call passes the suspending call its continuation k; joining first lets the
        // connect job finish before the looper is drained.
        run((x, k) -> client.getJob().join(k));
        // idle() runs what was posted to the main looper, so the listener's entries are in seen
        // before the copy.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> got = List.copyOf(seen);
        // Clearing makes each call return only the entries since the previous call.
        seen.clear();
        return got;
    }

    List<String> connect(String address) throws Exception {
        client.connect(address, true);
        return reported();
    }

    @Test public void connectionOutcomes() throws Exception {
        String malformed = "Not a UDP address; give udp://host:port";
        // A null address reports the malformed reason with no start entry and leaves the client
        // unconnected.
        assertEquals(List.of(malformed), connect(null));
        assertFalse(client.getConnected());
        assertEquals(List.of("start udp://bad host:1", malformed), connect("udp://bad host:1"));
        // Without a scheme the address is reported as started, then fails for lacking a port
        // rather than as malformed.
        assertEquals(List.of("start 127.0.0.1", "The UDP address has no port"), connect("127.0.0.1"));
        // Port 0 binds a free local port, and this socket is the receiving end for the client's
        // datagrams.
        try (DatagramSocket ds = new DatagramSocket(0)) {
            String address = "udp://127.0.0.1:" + ds.getLocalPort();
            List<String> connected = List.of("start " + address, "ok");
            assertEquals(connected, connect(address));
            run((x, k) -> client.getChannel().getPackets().send(new byte[]{7}, k));
            ds.setSoTimeout(5000);
            // Blocks for up to the 5 s timeout set above; if the byte never arrives,
            // SocketTimeoutException fails the test.
            ds.receive(new DatagramPacket(new byte[1], 1));
            run(reconnectJob(client)::invoke);
            assertEquals(connected, reported());
            UdpSession session = new UdpSession(client);
            run((x, k) -> new StatsReporter(4, session, 10L).invoke(x, null, k));
            assertEquals(connected, reported());
            assertEquals(2, session.getRetries());
            // A retry to another address sends everything there, none through the old transport.
            try (DatagramSocket other = new DatagramSocket(0)) {
                String moved = "udp://127.0.0.1:" + other.getLocalPort();
                assertEquals(List.of("start " + moved, "ok"), connect(moved));
                for (int i = 0; i < 6; i++) run((x, k) -> client.getChannel().getPackets().send(new byte[]{1}, k));
                other.setSoTimeout(5000);
                // Each receive waits up to 5 s, so all six datagrams must reach the new socket.
                for (int i = 0; i < 6; i++) other.receive(new DatagramPacket(new byte[1], 1));
                // The shorter 500 ms wait bounds the check that the old socket gets none of them.
                ds.setSoTimeout(500);
                assertThrows(SocketTimeoutException.class, () -> ds.receive(new DatagramPacket(new byte[1], 1)));
            }
            client.setConfig(transport.TransportType.TCP);
            // get(1) needs at least two entries; only the second must carry the TCP failure
            // prefix.
            assertTrue(connect(address).get(1).startsWith("Stream not set up: "));
        }
    }

    @Test public void suspendActionJobs() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The assertion expects only the low byte of 0x141, that is 0x41, to be written.
        run(writeJob(new device.DeviceConnection(out), 0x141)::invoke);
        assertArrayEquals(new byte[]{0x41}, out.toByteArray());
        // A one-element array lets the lambda count calls, since a Java lambda can't reassign a
        // captured local.
        int[] calls = {0};
        run(synchronizeJob(new sync.SyncManager(k -> {
            calls[0]++;
            // The Kotlin function type must return Unit, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        }))::invoke);
        assertEquals(1, calls[0]);
        run((x, k) -> security.TokenSource.INSTANCE.getTokens().send("0123456789abcdef0123456789ABCDEF-tail", k));
        // tokenJob is expected to return the first 32 characters of what was sent, dropping the
        // -tail suffix.
        assertEquals("0123456789abcdef0123456789ABCDEF", run(tokenJob()::invoke));
    }
}
