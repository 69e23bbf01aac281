package control;

public final class AckPacket extends ControlPacket {
    public int lastAcknowledged;
    public int rtt;
    public int rttVariance;
    public int availableBufferSize;
    public int packetReceiveRate;
    public int linkCapacity;
    public int receiveRate;

    public AckPacket(ControlType type, int defaults) {
        super(type);
    }
}
