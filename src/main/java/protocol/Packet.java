/*
 * Header fields shared by every packet, which subclasses such as DataPacket set.
 */
package protocol;

/** An SRT packet: the header words every packet ends with. */
public abstract class Packet {
    public int timestamp;
    public int destinationSocketId;
}
