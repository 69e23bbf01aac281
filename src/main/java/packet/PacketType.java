/*
 * Maps each packet kind to its header bit value, which PacketTypeLookup searches.
 */
package packet;

/** The SRT header's top bit: 0 data, 1 control. */
public enum PacketType {
    DATA(0),
    CONTROL(1);

    public final int value;

    PacketType(int value) {
        this.value = value;
    }
}
