/*
 * Checks PacketUtils.parsePacket on SRT packets built from 32-bit words, covering data, handshake
 * and control packets and the errors for bad fields. parse writes each word most significant byte
 * first, as the payload word 0x01020300 coming back as bytes 1, 2, 3, 0 shows. p builds a control
 * packet header around a body, and fails checks the IOException message for a rejected one.
 */
package srt;

import static org.junit.Assert.*;

import control.*;
import handshake.*;
import header.*;
import java.io.*;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.Test;
import packet.*;

public class PacketParseTest {
    static Object parse(int... words) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int x : words) o.writeBytes(io.Streams.toBytes(x));
        return PacketUtils.parsePacket(o.toByteArray());
    }

    // A control packet: type, type-specific info, timestamp 10, socket id 11, then the body words.
    static Object p(int type, int info, int... body) {
        // The top bit marks a control packet; << binds tighter than |, so the type lands in bits
        // 16 to 30.
        return parse(IntStream.concat(IntStream.of(0x80000000 | type << 16, info, 10, 11), IntStream.of(body)).toArray());
    }

    static void fails(String msg, int type, int... body) {
        // The type-specific info is always 0 for these rejected packets.
        assertEquals(msg, assertThrows(IOException.class, () -> p(type, 0, body)).getMessage());
    }

    @Test public void dataPacket() {
        // The second word packs position 2 (FIRST) in the top two bits, then in-order, key 2
        // (ODD), retransmitted, and a message number filling the low 26 bits (0x3FFFFFF).
        DataPacket d = (DataPacket) parse(7, 2 << 30 | 1 << 29 | 2 << 27 | 1 << 26 | 0x3FFFFFF, 1000, 42, 0x01020300);
        assertEquals(List.of(7, PacketPosition.FIRST, true, KeyEncryption.ODD, true, 0x3FFFFFF, 1000, 42),
            List.of(d.sequenceNumber, d.position, d.inOrder, d.encryption, d.retransmitted, d.messageNumber, d.timestamp, d.destinationSocketId));
        assertArrayEquals(new byte[]{1, 2, 3, 0}, d.payload);
    }

    @Test public void handshake() {
        // Word 1 holds encryption 2 above the extension 0x4A17; word 2 loses its top bit, leaving
        // 0x1234; word 5 -1 is CONCLUSION; words 8 to 11 are the peer address, each byte-reversed.
        int[] hs = {5, 2 << 16 | 0x4A17, 0x80001234, 1500, 8192, -1, 0x11, 0x22, Integer.reverseBytes(0x7F000001), 0, 0, 0};
        HandshakePacket h = (HandshakePacket) p(0, 0, hs);
        assertEquals(List.of(5, EncryptionType.AES_128, 0x4A17, 0x1234, 1500, 8192, HandshakeType.CONCLUSION, 0x11, 0x22, "127.0.0.1", 10), List.of(h.version,
            h.encryption, h.extension, h.initialSequenceNumber, h.maxTransmissionUnit, h.flowWindowSize, h.handshakeType, h.socketId, h.synCookie, h.peerAddress, h.timestamp));
        hs[5] = 1;
        hs[8] = Integer.reverseBytes(0x20010db8);
        hs[11] = Integer.reverseBytes(1);
        h = (HandshakePacket) p(0, 0, hs);
        assertEquals(List.of(HandshakeType.INDUCTION, "2001:db8:0:0:0:0:0:1"), List.of(h.handshakeType, h.peerAddress));
        hs[5] = 5;
        fails("unknown handshake type: 5", 0, hs);
        // Encryption field 1 is rejected, while 2 gives AES_128.
        hs[1] = 1 << 16;
        fails("unknown encryption: 1", 0, hs);
    }

    @Test public void controlPackets() {
        // The top bit of 0x80000064 is dropped, so the last acknowledged number is 100.
        AckPacket a = (AckPacket) p(2, 3, 0x80000064, 100, 50, 8000, 300, 400, 500);
        assertEquals(List.of(3, 100, 100, 50, 8000, 300, 400, 500), List.of(a.typeSpecificInfo, a.lastAcknowledged, a.rtt,
            a.rttVariance, a.availableBufferSize, a.packetReceiveRate, a.linkCapacity, a.receiveRate));
        // A short ACK with only two body words leaves the later fields at 0.
        a = (AckPacket) p(2, 3, 77, 9);
        assertEquals(List.of(77, 9, 0, 0), List.of(a.lastAcknowledged, a.rtt, a.rttVariance, a.receiveRate));
        // A single loss 5 becomes the pair 5, 5; 0x80000007 with 9 is the range 7 to 9; 12 becomes
        // 12, 12.
        assertEquals(List.of(5, 5, 0x80000007, 9, 12, 12), ((NakPacket) p(3, 0, 5, 0x80000007, 9, 12)).lossList);
        assertTrue(p(1, 0) instanceof KeepAlivePacket && p(4, 0) instanceof CongestionWarningPacket && p(5, 0, 0) instanceof ShutdownPacket);
        assertEquals(12, ((Ack2Packet) p(6, 12)).ackNumber);
        // The type-specific info 4 is the message number, and 0x80000010 gives first sequence 16.
        DropRequestPacket dr = (DropRequestPacket) p(7, 4, 0x80000010, 20);
        assertEquals(List.of(4, 16, 20), List.of(dr.messageNumber, dr.firstSequenceNumber, dr.lastSequenceNumber));
        assertEquals(4000, ((PeerErrorPacket) p(8, 4000, 0)).errorCode);
        fails("user defined type is not allowed", 0x7FFF);
        fails("unknown control type: 9", 9);
    }
}
