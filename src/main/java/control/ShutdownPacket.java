package control;

public final class ShutdownPacket extends ControlPacket {
    public ShutdownPacket(ControlType type, int defaults) {
        super(type);
    }
}
