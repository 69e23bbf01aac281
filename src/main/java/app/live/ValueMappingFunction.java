package app.live;

import in.zalravex.livestudio.MainActivity;

import java.util.Arrays;

import io.ktor.utils.io.core.ByteReadPacketKt;
import io.ktor.utils.io.core.BytePacketBuilderKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.io.Buffer;

/**
 * Small functions chosen by kind; kinds 1 and 3 return w3.g_2.a, with kind 3 passing its argument
 * to k4.h_2.e first.
 */
public final class ValueMappingFunction implements j4.l_2 {
    public final int kind;

    public ValueMappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        w3.g_2 unit = w3.g_2.a;
        switch (kind) {
            case 0: {
                Integer num = (Integer) obj;
                int flag = MainActivity.DEFAULT_FLAG;
                // Doubles the value, e.g. 21 gives 42.
                return Integer.valueOf(num.intValue() * 2);
            }
            case 1:
                return unit;
            case 2: {
                // Writes a handshake header: 24-bit body length followed by the body
                Buffer packet = (Buffer) obj;
                k4.h_2.e(packet, "$this$sendHandshakeRecord");
                Buffer body = new Buffer();
                int length = (int) ByteReadPacketKt.getRemaining(body);
                // The length is split into 24 bits: 0x012345 writes byte 0x01, then short 0x2345.
                packet.writeByte((byte) ((length >>> 16) & 255));
                packet.writeShort((short) (length & 65535));
                BytePacketBuilderKt.writePacket(packet, body);
                return unit;
            }
            case 3:
                k4.h_2.e((Buffer) obj, "<this>");
                return unit;
            case 4:
                k4.h_2.e(obj, "it");
                // 65536 plus the bound 2147418112 is 2^31, so the sum stays within int only if c
                // returns less than its bound.
                return Integer.valueOf(m4.a_2.b.c(2147418112) + 65536);
            case 5: {
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                if (element instanceof CoroutineDispatcher) {
                    return element;
                }
                // Elements that are not a CoroutineDispatcher map to null.
                return null;
            }
            default: {
                Object[] args = {(Byte) obj};
                // Two lowercase hex digits; a negative byte is shown unsigned, so -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(args, args.length));
            }
        }
    }
}
