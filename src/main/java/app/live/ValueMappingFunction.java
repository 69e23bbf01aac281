package app.live;

import in.zalravex.livestudio.MainActivity;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import io.ktor.utils.io.core.ByteReadPacketKt;
import io.ktor.utils.io.core.BytePacketBuilderKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.io.Buffer;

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
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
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
                Intrinsics.checkNotNullParameter((Buffer) obj, "<this>");
                return unit;
            case 4:
                Intrinsics.checkNotNullParameter(obj, "it");
                // 65536 plus the bound 2147418112 is 2^31, so the sum stays within int only if
                // nextInt returns less than its bound.
                return Integer.valueOf(kotlin.random.Random.Default.nextInt(2147418112) + 65536);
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
