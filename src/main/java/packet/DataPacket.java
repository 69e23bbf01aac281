/*
 * Data packet fields with defaults, set by a constructor that takes a mask in which each set bit
 * leaves its field at the initializer's value and ignores the argument. The bits used are 1
 * sequenceNumber, 2 position, 32 messageNumber, 64 timestamp, 128 destinationSocketId and 256
 * payload.
 */
package packet;

import header.KeyEncryption;
import header.PacketPosition;
import protocol.Packet;

/** An SRT data packet. The last constructor argument is Kotlin's defaults mask (bit 0 the first parameter). */
public final class DataPacket extends Packet {
    public int sequenceNumber;
    public PacketPosition position = PacketPosition.SINGLE;
    public boolean inOrder;
    public KeyEncryption encryption = KeyEncryption.NONE;
    public boolean retransmitted;
    public int messageNumber;
    public byte[] payload = new byte[0];

    public DataPacket(int sequenceNumber, PacketPosition position, int messageNumber, int timestamp, int destinationSocketId, byte[] payload, int defaults) {
        // For example, defaults 258 (256 + 2) keeps position SINGLE and the empty payload, while
        // the other four fields take their arguments.
        if ((defaults & 1) == 0) this.sequenceNumber = sequenceNumber;
        if ((defaults & 2) == 0) this.position = position;
        if ((defaults & 32) == 0) this.messageNumber = messageNumber;
        if ((defaults & 64) == 0) this.timestamp = timestamp;
        if ((defaults & 128) == 0) this.destinationSocketId = destinationSocketId;
        if ((defaults & 256) == 0) this.payload = payload;
    }
}
