package app.live;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.io.Buffer;

import io.ktor.utils.io.core.ByteReadPacketKt;
import io.ktor.utils.io.core.BytePacketBuilderKt;

/**
 * Small functions chosen by kind; kinds 1 and 3 return Unit.INSTANCE, with kind 3 passing its argument
 * to Intrinsics.checkNotNullParameter first.
 */
public final class ValueMappingFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public ValueMappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                Integer value = (Integer) arg;
                // Doubles the value, e.g. 21 gives 42.
                return Integer.valueOf(value.intValue() * 2);
            }
            case 1:
                return unit;
            case 2: {
                // Writes a handshake header: 24-bit body length followed by the body
                Buffer packet = (Buffer) arg;
                Intrinsics.checkNotNullParameter(packet, "$this$sendHandshakeRecord");
                Buffer body = new Buffer();
                int length = (int) ByteReadPacketKt.getRemaining(body);
                // The length is split into 24 bits: 0x012345 writes byte 0x01, then short 0x2345.
                packet.writeByte((byte) ((length >>> 16) & 255));
                packet.writeShort((short) (length & 65535));
                BytePacketBuilderKt.writePacket(packet, body);
                return unit;
            }
            case 3:
                Intrinsics.checkNotNullParameter((Buffer) arg, "<this>");
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter(arg, "it");
                // 65536 plus the bound 2147418112 is 2^31, so the sum stays within int only if
                // nextInt returns less than its bound.
                return Integer.valueOf(kotlin.random.Random.Default.nextInt(2147418112) + 65536);
            case 5: {
                CoroutineContext.Element element = (CoroutineContext.Element) arg;
                if (element instanceof CoroutineDispatcher) {
                    return element;
                }
                // Elements that are not a CoroutineDispatcher map to null.
                return null;
            }
            default: {
                Object[] args = {(Byte) arg};
                // Two lowercase hex digits; a negative byte is shown unsigned, so -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(args, args.length));
            }
        }
    }
}
