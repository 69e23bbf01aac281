package control;

public final class PeerErrorPacket extends ControlPacket {
    public int errorCode;

    public PeerErrorPacket(ControlType type, int defaults) {
        super(type);
    }
}
