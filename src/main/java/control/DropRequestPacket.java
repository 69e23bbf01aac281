package control;

public final class DropRequestPacket extends ControlPacket {
    public int messageNumber;
    public int firstSequenceNumber;
    public int lastSequenceNumber;

    public DropRequestPacket(ControlType type, int defaults) {
        super(type);
    }
}
