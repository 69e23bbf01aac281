package control;

/** The SRT control packet types; the order fixes the ordinals PacketUtils switches on. */
public enum ControlType {
    HANDSHAKE(0),
    KEEP_ALIVE(1),
    ACK(2),
    NAK(3),
    CONGESTION_WARNING(4),
    SHUTDOWN(5),
    ACK2(6),
    DROP_REQ(7),
    PEER_ERROR(8),
    USER_DEFINED(0x7FFF);

    public final int value;

    ControlType(int value) {
        this.value = value;
    }
}
