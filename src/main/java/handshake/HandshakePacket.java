package handshake;

import control.ControlPacket;
import control.ControlType;

/** The SRT handshake control packet's body. */
public final class HandshakePacket extends ControlPacket {
    public int version;
    public EncryptionType encryption = EncryptionType.NONE;
    public int extension;
    public int initialSequenceNumber;
    public int maxTransmissionUnit;
    public int flowWindowSize;
    public HandshakeType handshakeType = HandshakeType.INDUCTION;
    public int socketId;
    public int synCookie;
    public String peerAddress = "0.0.0.0";

    public HandshakePacket() {
        super(ControlType.HANDSHAKE);
    }
}
