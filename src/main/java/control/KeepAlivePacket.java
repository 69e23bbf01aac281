package control;

public final class KeepAlivePacket extends ControlPacket {
    public KeepAlivePacket(ControlType type, int defaults) {
        super(type);
    }
}
