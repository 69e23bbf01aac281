package control;

import java.io.IOException;
import java.io.InputStream;

import io.Streams;
import protocol.Packet;

/** An SRT control packet: the four header words, then the type's own fields. */
public abstract class ControlPacket extends Packet {
    public final ControlType controlType;
    public int subtype;
    public int typeSpecificInfo;

    /** Subclass constructors take (type, Kotlin defaults mask); every other field starts at its default. */
    protected ControlPacket(ControlType controlType) {
        this.controlType = controlType;
    }

    /** Reads the header: flag, type and subtype; type-specific info; timestamp; destination socket id. */
    public void readHeader(InputStream in) throws IOException {
        subtype = Streams.readInt(in) & 0xFFFF;
        typeSpecificInfo = Streams.readInt(in);
        timestamp = Streams.readInt(in);
        destinationSocketId = Streams.readInt(in);
    }
}
