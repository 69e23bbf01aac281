/*
 * Finds the PacketType whose value equals the given number by scanning every constant; a value
 * matching none, such as 2, throws IOException.
 */
package packettype;

import java.io.IOException;

import packet.PacketType;

public final class PacketTypeLookup {
    private PacketTypeLookup() {
    }

    public static PacketType fromValue(int value) throws IOException {
        for (PacketType type : PacketType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new IOException("unknown packet type: " + value);
    }
}
