package header;

import java.util.List;

/** The data packet's PP field. */
public enum PacketPosition {
    MIDDLE(0),
    LAST(1),
    FIRST(2),
    SINGLE(3);

    public static final List<PacketPosition> entries = List.of(values());
    public final int value;

    PacketPosition(int value) {
        this.value = value;
    }
}
