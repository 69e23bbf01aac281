package control;

public final class Ack2Packet extends ControlPacket {
    public int ackNumber;

    public Ack2Packet(ControlType type, int defaults) {
        super(type);
    }
}
