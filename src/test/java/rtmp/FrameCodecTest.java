/*
 * Checks FrameCodec's chunk header reading against bytes fed through a real socket, and its lookup
 * helpers. next reads one header with the store and 77 as arguments, stores it under its chunk
 * stream id so later compressed headers can take missing fields from it, and reduces it to a list
 * of type, stream, timestamp, length, message type and message stream. The order of next calls
 * matters, since each header depends on those stored before it.
 */
package rtmp;

import static helpers.Co.run;
import static org.junit.Assert.*;

import app.codec.FrameCodec;
import app.live.SessionStore;
import control.ControlType;
import header.*;
import io.ktor.network.tls.TLSVersion;
import java.io.IOException;
import java.net.*;
import java.util.List;
import net.valroza.SocketConnection;
import org.junit.Test;
import stream.ByteReader;
import transport.*;

public class FrameCodecTest {
    /**
     * The codec instance BasicHeader exposes, shared by every call in this class.
     */
    final FrameCodec codec = BasicHeader.codec;
    /**
     * Holds the last header per chunk stream; next fills it, and readChunkHeader reads it back for
     * headers of types 1 to 3.
     */
    final SessionStore store = new SessionStore();
    ByteReader in;

    // The reader as the RTMP client has it: over a socket, here fed the given bytes by a local server.
    void feed(int... bytes) throws Exception {
        // Listens on loopback with a backlog of 1; the server thread writes the bytes one at a
        // time and then closes.
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ss; Socket s = ss.accept()) {
                for (int b : bytes) s.getOutputStream().write(b);
            } catch (IOException ignored) {
            }
        }).start();
        SocketConnection c = new SocketConnection("127.0.0.1", ss.getLocalPort(), false);
        run((x, k) -> c.open(k));
        in = new ByteReader(c);
    }

    List<Object> next() throws Exception {
        ChunkHeader h = run((x, k) -> codec.readChunkHeader(77, store, in, k));
        // Without this, later headers on the same chunk stream would find no earlier header to
        // take their missing fields from.
        store.chunkHeaders.put(h.getBasicHeader().getChunkStreamId(), h);
        return List.of(h.getBasicHeader().getType().getValue(), h.getBasicHeader().getChunkStreamId(), h.getTimestamp(), h.getMessageLength(), "" + h.getMessageType(), h.getMessageStreamId());
    }

    @Test public void chunkHeaders() throws Exception {
        feed(0x04, 0, 3, 0xE8, 0, 1, 44, 20, 1, 0, 0, 0, 0x44, 0, 0, 40, 0, 0, 200, 9, 0x84, 0, 0, 10, 0xC4,
            0x00, 0x05, 0xFF, 0xFF, 0xFF, 0, 0, 1, 8, 0, 0, 0, 0, 1, 0, 0, 0, 0xC0, 0x05, 1, 0, 0, 5, 0xC1, 0x10, 0x01,
            0x06, 0xFF, 0xFF, 0xF0, 0, 0, 1, 9, 1, 0, 0, 0, 0x46, 0, 0, 0x20, 0, 0, 1, 9, 0xC6, 0x07, 0, 0, 0, 0, 0, 1, 99, 0, 0, 0, 0);
        // A type 0 header sets every field itself; the type 1, 2 and 3 headers after it take the
        // rest from the stored header and add their deltas, as the rising timestamps 1000, 1040,
        // 1050 show.
        assertEquals(List.of(0, 4, 1000, 300, "COMMAND_AMF0", 1), next());
        assertEquals(List.of(1, 4, 1040, 200, "VIDEO", 1), next());
        assertEquals(List.of(2, 4, 1050, 200, "VIDEO", 1), next());
        assertEquals(List.of(3, 4, 1050, 200, "VIDEO", 1), next());
        assertEquals(List.of(0, 69, 0x1000000, 1, "AUDIO", 0), next());
        assertEquals(List.of(3, 69, 0x1000005, 1, "AUDIO", 0), next());
        // Chunk stream 336 has no stored header, so it gets the 77 passed to readChunkHeader as
        // its timestamp, length 0 and no message type.
        assertEquals(List.of(3, 336, 77, 0, "null", 0), next());
        // Past 0xFFFFFF by small deltas: no extended field was sent, so type 3 reads none.
        next();
        assertEquals(List.of(1, 6, 0x1000010, 1, "VIDEO", 1), next());
        assertEquals(List.of(3, 6, 0x1000010, 1, "VIDEO", 1), next());
        // An unknown message type fails with IOException, not with an unchecked exception.
        assertEquals("Unknown rtmp message type value: 99", assertThrows(IOException.class, this::next).getMessage());
    }

    @Test public void companion() throws Exception {
        // Codes 768 and 771 map to SSL3 and TLS12; 767 and 772, just outside that range, are
        // rejected.
        assertEquals(List.of(TLSVersion.SSL3, TLSVersion.TLS12), List.of(FrameCodec.tlsVersionByCode(768), FrameCodec.tlsVersionByCode(771)));
        for (int bad : new int[]{767, 772}) assertThrows(IllegalArgumentException.class, () -> FrameCodec.tlsVersionByCode(bad));
        // 0x7FFF maps to USER_DEFINED, while an unknown value such as 9 fails with IOException.
        assertEquals(List.of(ControlType.ACK, ControlType.USER_DEFINED), List.of(FrameCodec.controlTypeByValue(2), FrameCodec.controlTypeByValue(0x7FFF)));
        assertThrows(IOException.class, () -> FrameCodec.controlTypeByValue(9));
        // Addresses from 224.x to 239.x are multicast; the neighbours 223.x and 240.x, host names
        // and the empty string count as unicast.
        for (String h : new String[]{"224.0.0.1", "239.255.255.250"}) assertEquals(CastType.MULTICAST, FrameCodec.castTypeOf(h));
        for (String h : new String[]{"223.1.1.1", "240.0.0.1", "localhost", ""}) assertEquals(CastType.UNICAST, FrameCodec.castTypeOf(h));
        assertEquals(CastType.BROADCAST, FrameCodec.castTypeOf("255.255.255.255"));
        assertTrue(new FrameCodec().create(androidx.fragment.app.FragmentManagerViewModel.class).mStateAutomaticallySaved);
        assertSame(strategies.DefaultStrategy.INSTANCE, new FrameCodec().getStrategy());
        // The TCP transport keeps the given 3000 ms timeout.
        Transport t = FrameCodec.createTransport(TransportType.TCP, "127.0.0.1", 1, 3000L, null, null, CastType.UNICAST);
        assertTrue(t instanceof tcp.TcpTransport && t.getTimeout() == 3000L);
        assertTrue(FrameCodec.createTransport(TransportType.UDP, "127.0.0.1", 1, 9, null, null, CastType.UNICAST) instanceof udp.UdpTransport);
    }
}
