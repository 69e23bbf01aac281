/*
 * Checks TLS pieces on ktor channels: the handshake reader, the record writer, the close sequence,
 * a whole-buffer write and the selector loop. A shared TlsSocket takes its records from the
 * unlimited records channel and uses a cipher that maps any record to application data 0x77, so
 * encrypted output is easy to spot. handshakes runs the handshake reader as a producer and
 * collects what it emits. The selector test first uses one manager whose loop runs, then a second
 * manager closed before its loop starts.
 */
package tls;

import static app.udp.UdpConnectionJobKt.*;
import static helpers.Co.run;
import static io.ktor.network.tls.TLSHandshakeType.*;
import static io.ktor.network.tls.TLSRecordType.*;
import static org.junit.Assert.*;

import app.live.*;
import app.tls.*;
import io.ktor.network.selector.*;
import io.ktor.network.tls.*;
import io.ktor.utils.io.*;
import io.ktor.utils.io.ByteChannel;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.*;
import kotlin.coroutines.*;
import kotlinx.coroutines.*;
import kotlinx.coroutines.channels.*;
import kotlinx.coroutines.channels.Channel;
import kotlinx.io.Buffer;
import org.junit.Test;

public class TlsPiecesTest {
    static final CoroutineContext NONE = EmptyCoroutineContext.INSTANCE;
    /**
     * Unlimited capacity, so a send never suspends and records can be queued before anything reads
     * them.
     */
    final Channel<TlsRecord> records = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    /**
     * Shared by the tests that read or write through it; closeNotify builds its own sockets
     * instead.
     */
    final TlsSocket tls = newTls();

    // Its cipher turns any record into application data 77.
    TlsSocket newTls() {
        // Runs on the default dispatcher under a new Job.
        return new TlsSocket(records, () -> r -> record(ApplicationData, 0x77), Dispatchers.getDefault().plus(JobKt.Job(null)));
    }

    static TlsRecord record(TLSRecordType type, int... body) {
        Buffer b = new Buffer();
        for (int x : body) b.writeByte((byte) x);
        return new TlsRecord(type, TLSVersion.TLS12, b);
    }

    static String hex(Object bytes) {
        // A Buffer is drained by the read, so each one can be printed only once.
        return HexFormat.of().formatHex(bytes instanceof byte[] ? (byte[]) bytes : kotlinx.io.SourcesKt.readByteArray((Buffer) bytes));
    }

    List<TlsHandshake> handshakes() throws Exception {
        // The producer runs in tls's scope and sends each handshake message it reads.
        ReceiveChannel<?> out = ProduceKt.produce(tls, NONE, 0, (kotlin.jvm.functions.Function2) handshakeReader(tls));
        return run((x, k) -> ChannelsKt.toList((ReceiveChannel) out, k));
    }

    @Test public void handshakeReaderSplitsAndDigests() throws Exception {
        // One record carries several handshake messages; the reader splits them whatever the
        // record boundaries, and the Alert record is left for the second call.
        for (TlsRecord r : List.of(record(Handshake, 0, 0, 0, 0, 1, 0, 0, 3, 0xaa, 0xbb, 0xcc, 2, 0, 0, 1, 0x11),
                record(Handshake, 11, 0, 0, 0, 20, 0, 0, 2, 1, 2, 14, 0, 0, 0), record(Alert, 1, 0)))
            run((x, k) -> records.send(r, k));
        List<TlsHandshake> msgs = handshakes();
        assertEquals(List.of(ClientHello, ServerHello, Certificate, Finished), msgs.stream().map(TlsHandshake::getType).toList());
        // The packet excludes the four-byte message header, leaving only aabbcc.
        assertEquals("aabbcc", hex(msgs.get(0).getPacket()));
        assertEquals("01000003aabbcc" + "0200000111" + "0b000000", hex(tls.getDigest()));
        // The second call meets the Alert record left in the channel and fails with this message.
        assertEquals("TLS handshake expected, got Alert", assertThrows(IllegalStateException.class, this::handshakes).getMessage());
    }

    @Test public void recordWriterEncryptsAfterChangeCipherSpec() throws Exception {
        ByteChannel wire = new ByteChannel(false);
        // An actor with capacity 9 writes each record it receives to the wire.
        SendChannel<TlsRecord> writer = ActorKt.actor(tls, NONE, 9, CoroutineStart.DEFAULT, null, recordWriter(tls, wire));
        for (TlsRecord r : List.of(record(Handshake, 9, 9), record(ChangeCipherSpec, 1), record(ApplicationData, 0x41)))
            run((x, k) -> writer.send(r, k));
        // 19 bytes: three records with five-byte headers; the application data goes out as 77, the
        // cipher's output, because ChangeCipherSpec turned encryption on.
        assertEquals("16030300020909" + "140303000101" + "170303000177", hex(run((x, k) -> ByteReadChannelOperationsKt.readByteArray(wire, 19, k))));
        assertTrue(tls.getEncrypted());
    }

    @Test public void closeNotify() throws Exception {
        for (boolean encrypted : new boolean[]{false, true}) {
            TlsSocket socket = newTls();
            socket.setEncrypted(encrypted);
            ByteChannel wire = new ByteChannel(false);
            // Unencrypted, the alert goes out as is; encrypted, it passes through the cipher, so
            // only 77 shows on the wire.
            new LiveCreateHandler(socket, 1, wire).invoke(null);
            // Waits for the socket to close before reading the wire to its end.
            run((x, k) -> socket.getClosed().join(k));
            assertEquals(encrypted ? "170303000177" : "15030300020100", hex(run((x, k) -> ByteReadChannelOperationsKt.toByteArray(wire, k))));
        }
    }

    @Test public void writesWholeBufferInSmallWrites() {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        int[] calls = {0};
        new LiveConfirmHandler(null, new kotlin.jvm.internal.Ref.IntRef(), new WritableByteChannel() {
            // Two bytes a write, none every third.
            public int write(ByteBuffer src) {
                // Every third call writes nothing, so the handler must keep going after a
                // zero-byte write: "0123456789" takes seven calls (2, 2, 0, 2, 2, 0, 2 bytes).
                byte[] part = new byte[++calls[0] % 3 == 0 ? 0 : Math.min(2, src.remaining())];
                src.get(part);
                sink.writeBytes(part);
                return part.length;
            }
            public boolean isOpen() { return true; }
            public void close() { }
        }, 1).invoke(ByteBuffer.wrap("0123456789".getBytes()));
        assertEquals("0123456789", sink.toString());
    }

    Deferred<?> select(app.udp.ActorSelectorManager manager, SocketChannel ch) {
        SelectableBase s = new SelectableBase() {
            public SelectableChannel getChannel() { return ch; }
            public void dispose() { }
        };
        s.interestOp(SelectInterest.READ, true);
        // Undispatched, so the select is registered on the calling thread before async returns.
        return BuildersKt.async(GlobalScope.INSTANCE, NONE, CoroutineStart.UNDISPATCHED, (x, k) -> manager.select(s, SelectInterest.READ, k));
    }

    Job loop(app.udp.ActorSelectorManager manager) {
        // Launched in the manager's scope, so the loop serves that manager's selects.
        return BuildersKt.launch(manager, NONE, CoroutineStart.DEFAULT, selectorLoop(manager));
    }

    @Test(timeout = 30000) public void selectorLoopServesThenFailsLeftovers() throws Exception {
        try (ServerSocket ss = new ServerSocket(0); SocketChannel ch = SocketChannel.open(ss.getLocalSocketAddress()); Socket peer = ss.accept()) {
            ch.configureBlocking(false);
            app.udp.ActorSelectorManager manager = new app.udp.ActorSelectorManager(Dispatchers.getIO()), closing = new app.udp.ActorSelectorManager(Dispatchers.getIO());
            Job running = loop(manager);
            // Registered after the loop started; it completes once the peer writes a byte.
            Deferred<?> readable = select(manager, ch);
            peer.getOutputStream().write(1);
            run((x, k) -> readable.await(k));
            // Closing the manager lets the running loop finish, which join then waits for.
            manager.close();
            run((x, k) -> running.join(k));
            // Registered before the closing manager's loop exists, so it is still pending when the
            // loop starts on an already closed manager.
            Deferred<?> left = select(closing, ch);
            closing.close();
            run((x, k) -> loop(closing).join(k));
            // That leftover select fails with ClosedSendChannelException and this message.
            assertEquals("Failed to apply interest: selector closed",
                assertThrows(ClosedSendChannelException.class, () -> run((x, k) -> left.await(k))).getMessage());
        }
    }
}
