package control;

public final class CongestionWarningPacket extends ControlPacket {
    public CongestionWarningPacket(ControlType type, int defaults) {
        super(type);
    }
}
