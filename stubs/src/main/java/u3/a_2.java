/* Replacement for ktor-io's shrunk packet helpers; hands on to io.ktor.utils.io.core (a5.a_2 is unwrapped to its Buffer). */
package u3;

import io.ktor.utils.io.core.BytePacketBuilderKt;
import io.ktor.utils.io.core.ByteReadPacketKt;
import kotlinx.io.Sink;
import kotlinx.io.Source;

public final class a_2 {
    /** The empty packet. */
    public static final Source a = ByteReadPacketKt.getByteReadPacketEmpty();

    private static Object of(Object packet) {
        return packet instanceof a5.a_2 ? ((a5.a_2) packet).a : packet;
    }

    /** Bytes remaining in the packet. */
    public static long b(Object packet) {
        return ByteReadPacketKt.getRemaining((Source) of(packet));
    }

    public static void d(Object sink, byte[] bytes, int offset, int length) {
        BytePacketBuilderKt.writeFully((Sink) of(sink), bytes, offset, length);
    }

    /** Moves the whole packet into the sink. */
    public static void e(Object sink, Object packet) {
        BytePacketBuilderKt.writePacket((Sink) of(sink), (Source) of(packet));
    }
}
