package packet;

import continuation.ContextFoldStep;

import control.Ack2Packet;
import control.AckPacket;
import control.CongestionWarningPacket;
import control.ControlType;
import control.DropRequestPacket;
import control.KeepAlivePacket;
import control.NakPacket;
import control.PeerErrorPacket;
import control.ShutdownPacket;
import app.codec.FrameCodec;
import handshake.EncryptionType;
import handshake.HandshakePacket;
import handshake.HandshakeType;
import header.KeyEncryption;
import header.PacketPosition;
import io.Streams;
import kotlin.jvm.internal.Intrinsics;
import packet.DataPacket;
import packet.PacketType;
import packettype.PacketTypeLookup;
import protocol.Packet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.TimeoutCancellationException;
import kotlinx.coroutines.internal.ScopeCoroutine;

public abstract class PacketUtils {
      /**
       * The start index is fixed at 0. The size check runs first, so an endIndex of -1 with size 5
       * gives IllegalArgumentException, while 6 with size 5 gives IndexOutOfBoundsException.
       */
      public static void checkPositionIndexes(int endIndex, int size) {
        if (endIndex > size) {
            throw new IndexOutOfBoundsException("startIndex: 0, endIndex: " + endIndex + ", size: " + size);
        }
        if (0 > endIndex) {
            throw new IllegalArgumentException("startIndex: 0 > endIndex: " + endIndex);
        }
    }
    
    /**
     * Bounds are checked before order. For example, (-1, 2, 5) gives IndexOutOfBoundsException,
     * while (3, 2, 5) passes the bounds and gives IllegalArgumentException. An empty range such as
     * (2, 2, 5) is accepted.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }
    
    public static List singletonList2(Object obj) {
        List list = Collections.singletonList(obj);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(...)");
        return list;
    }

    /**
     * If the element's key equals the given key, EmptyCoroutineContext is returned; otherwise the
     * element comes back unchanged.
     */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }
    
    /**
     * Runs result with coroutine as receiver and completed as completion. If the body suspends,
     * the suspended marker is returned; otherwise the outcome goes through completed's
     * makeCompletingOnce.
     */
    public static final Object runCoroutine(ScopeCoroutine completed, boolean intercepted, ScopeCoroutine coroutine, kotlin.jvm.functions.Function2 result) {

        try {
            Object object;
            try {
                // lets the checked dispatch exception be caught below
                if (false) {
                    throw (DispatchException) null;
                }
                if (!(result instanceof BaseContinuationImpl)) {
                    object = TraceCompat.startCoroutineUndispatched(result, coroutine, completed);
                } else {
                    kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(result, 2);
                    object = result.invoke(coroutine, completed);
                }
            } catch (DispatchException exception) {
                // The completion is handed the wrapped cause as a failed state before that cause
                // is rethrown to the caller.
                completed.makeCompleting$kotlinx_coroutines_core(new CompletedExceptionally(exception.getCause(), false));
                throw exception.getCause();
            } catch (Throwable th) {
                // Any other failure becomes a failed state, so it goes through makeCompletingOnce
                // like a normal result instead of escaping here.
                object = new CompletedExceptionally(th, false);
            }
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            Object state;
            // When makeCompletingOnce answers COMPLETING_WAITING_CHILDREN, the suspended marker is
            // returned, just as if the body had suspended.
            if (object != suspended && (state = completed.makeCompletingOnce$kotlinx_coroutines_core(object)) != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                completed.afterCompletionUndispatched();
                if (!(state instanceof CompletedExceptionally)) {
                    IncompleteStateBox box = null;
                    // A IncompleteStateBox box is unwrapped to its state when that is non-null; otherwise the
                    // box itself is returned.
                    if (state instanceof IncompleteStateBox) {
                        box = (IncompleteStateBox) state;
                    }

                    if (box != null) {
                        Incomplete boxed = box.state;
                        if (boxed != null) {
                            return boxed;
                        }
                    }

                    return state;
                }

                // If the failure is a TimeoutCancellationException whose coroutine is this same
                // completion, the body's own outcome wins: its value is returned or its exception
                // thrown, instead of the state's cause.
                if (!intercepted) {
                    Throwable cause = ((CompletedExceptionally) state).cause;
                    if ((cause instanceof TimeoutCancellationException) && ((TimeoutCancellationException) cause).coroutine == completed) {
                        if (!(object instanceof CompletedExceptionally)) {
                            return object;
                        }

                        throw ((CompletedExceptionally) object).cause;
                    }
                }
                throw ((CompletedExceptionally) state).cause;
            }

            return suspended;
        } catch (Throwable th) {
            // Rethrows checked throwables unchanged without declaring them.
            throw sneakyThrow(th);
        }
    }

    public static CoroutineContext plus(CoroutineContext.Element element, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // An EmptyCoroutineContext yields the element alone; otherwise the element is folded into
        // the context.
        return context == EmptyCoroutineContext.INSTANCE ? element : (CoroutineContext) context.fold(element, new ContextFoldStep(9));
    }

    /**
     * Zero elements give emptySet() and one gives a singleton. Larger inputs keep first-seen order, and
     * duplicates are dropped.
     */
    public static Set setOf(Object... elements) {
        int length = elements.length;
        if (length == 0) {
            return SetsKt.emptySet();
        }
        if (length == 1) {
            Set singleton = Collections.singleton(elements[0]);
            Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
            return singleton;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.mapCapacity(elements.length));
        for (Object obj : elements) {
            linkedHashSet.add(obj);
        }
        return linkedHashSet;
    }

    /**
     * Parses one packet. Unknown wire values surface as IOException, thrown undeclared. An empty
     * array fails at the first byte read.
     */
    public static Packet parsePacket(byte[] packet) {


        Object obj = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(packet);
            // The top bit of the first byte decides between a data packet and a control packet.
            PacketType packetType = PacketTypeLookup.fromValue((packet[0] >>> 7) & 1);
            int ordinal = packetType.ordinal();
            if (ordinal == 0) {
                DataPacket packet2 = new DataPacket(0, null, 0, 0, 0, null, 511);
                int sequenceWord = Streams.readInt(byteArrayInputStream);
                // This repeats the type check on the first header word, whose top bit is the same
                // bit as above.
                if (PacketTypeLookup.fromValue((sequenceWord >>> 31) & 1) != PacketType.DATA) {
                    throw new IOException("error, parsing control packet as data packet");
                }
                
                // The whole word is stored, including the type bit.
                packet2.sequenceNumber = sequenceWord;
                // Flags layout: bits 31-30 hold the position, bit 29 in-order, bits 28-27
                // encryption, bit 26 retransmitted, and bits 25-0 the message number, masked with
                // 2^26-1. For example, 0xC4000005 gives position 3, not in order, encryption 0,
                // retransmitted, message 5.
                int flags = Streams.readInt(byteArrayInputStream);
                int packetPositionValue = flags >>> 30 & 3;
                Iterator iterator = PacketPosition.entries.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = iterator.next();

                    if (((PacketPosition) obj).value == packetPositionValue) {
                        break;
                    }
                }

                PacketPosition packetPosition = (PacketPosition) obj;
                if (packetPosition == null) {
                    throw new IOException("unknown packet position: " + packetPositionValue);
                }
                packet2.position = packetPosition;
                packet2.inOrder = ((flags >>> 29) & 1) == 1;

                int encryptionValue = (flags >>> 27) & 3;
                obj = null;
                Iterator it = KeyEncryption.entries.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (((KeyEncryption) next).value == encryptionValue) {
                            obj = next;
                            break;
                        }
                    } else break;
                }
                KeyEncryption packetBasedEncryption = (KeyEncryption) obj;
                if (packetBasedEncryption == null) {
                    throw new IOException("unknown key based encryption: " + encryptionValue);
                }
                packet2.encryption = packetBasedEncryption;
                packet2.retransmitted = ((flags >>> 26) & 1) == 1;
                packet2.messageNumber = flags & 67108863;
                packet2.timestamp = Streams.readInt(byteArrayInputStream);
                packet2.destinationSocketId = Streams.readInt(byteArrayInputStream);

                // Everything after the four header words becomes the payload, which may be empty.
                byte[] bytes = new byte[byteArrayInputStream.available()];
                Streams.readFully(byteArrayInputStream, bytes);
                packet2.payload = bytes;

                return packet2;
            }
            if (ordinal == 1) {
                // The control type is read from a copy of the first four bytes, so the main stream
                // stays at offset 0 for readHeader.
                byte[] headerBytes = ArraysKt.sliceArray(packet, kotlin.ranges.RangesKt.until(0, 4));
                // Bits 30-16 hold the type, and the 0x7FFF mask drops the control flag bit. For
                // example, 0x80020000 gives 2.
                int controlTypeValue = Streams.readInt(new ByteArrayInputStream(headerBytes)) >>> 16 & Short.MAX_VALUE;
                ControlType controlPacketType = FrameCodec.controlTypeByValue(controlTypeValue);
                // The switch is on the enum ordinal returned by the lookup, not on the wire value.
                switch (controlPacketType.ordinal()) {
                    case 0: {
                        HandshakePacket handshake = new HandshakePacket();
                        handshake.readHeader(byteArrayInputStream);
                        handshake.version = Streams.readInt(byteArrayInputStream);
                        int encryptionValue = Streams.readShort(byteArrayInputStream);
                        Iterator iterator = EncryptionType.entries.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                obj = iterator.next();
                                if (((EncryptionType) obj).value == encryptionValue) {
                                    break;
                                }
                            } else {
                                obj = null;
                                break;
                            }
                        }
                        EncryptionType encryptionType = (EncryptionType) obj;
                        if (encryptionType == null) {
                            throw new IOException("unknown encryption: " + encryptionValue);
                        }
                        handshake.encryption = encryptionType;
                        handshake.extension = Streams.readShort(byteArrayInputStream);
                        // The top bit is cleared, so the sequence number stays non-negative.
                        handshake.initialSequenceNumber = Streams.readInt(byteArrayInputStream) & Integer.MAX_VALUE;
                        handshake.maxTransmissionUnit = Streams.readInt(byteArrayInputStream);
                        handshake.flowWindowSize = Streams.readInt(byteArrayInputStream);
                        int handshakeTypeValue = Streams.readInt(byteArrayInputStream);

                        Iterator iterator2 = HandshakeType.entries.iterator();
                        while (true) {
                            if (iterator2.hasNext()) {
                                obj = iterator2.next();
                                if (((HandshakeType) obj).value == handshakeTypeValue) {
                                    break;
                                }
                            } else {
                                obj = null;
                                break;
                            }
                        }
                        
                        if (obj == null) {
                            throw new IOException("unknown handshake type: " + handshakeTypeValue);
                        }
                        handshake.handshakeType = (HandshakeType) obj;
                        handshake.socketId = Streams.readInt(byteArrayInputStream);
                        handshake.synCookie = Streams.readInt(byteArrayInputStream);

                        ArrayList arrayList = new ArrayList(4);
                        // The four address words are read with their byte order reversed.
                        for (int i = 0; i < 4; i++) {
                            arrayList.add(Integer.valueOf(Integer.reverseBytes(Streams.readInt(byteArrayInputStream))));
                        }

                        String str;
                        // If words 1-3 are all zero, word 0 is treated as IPv4; otherwise all 16
                        // bytes form an IPv6 address.
                        if (((Number) arrayList.get(1)).intValue() != 0 || ((Number) arrayList.get(2)).intValue() != 0 || ((Number) arrayList.get(3)).intValue() != 0) {
                            byte[] addressBytes = new byte[16];
                            int index = 0;

                            Iterator it2 = arrayList.iterator();

                            while (true) {
                                if (!it2.hasNext()) {
                                    break;
                                }
                                Object next = it2.next();
                                int nextIndex = index + 1;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }

                                ArraysKt.copyInto(Streams.toBytes(((Number) next).intValue()), addressBytes, index * 4, 0, 4);
                                index = nextIndex;
                            }

                            str = InetAddress.getByAddress(addressBytes).getHostAddress();
                            // Falls back to "::" if no host string is produced.
                            if (str == null) {
                                str = "::";
                            }
                        } else {
                            int ipv4 = ((Number) arrayList.get(0)).intValue();
                            str = ((ipv4 >>> 24) & 255) + "." + ((ipv4 >>> 16) & 255) + "." + ((ipv4 >>> 8) & 255) + "." + (ipv4 & 255);
                        }
                        handshake.peerAddress = str;

                        return handshake;
                    }
                    case 1: {
                        KeepAlivePacket keepAlive = new KeepAlivePacket(ControlType.KEEP_ALIVE, 30);
                        keepAlive.readHeader(byteArrayInputStream);

                        // An optional trailing word is consumed and ignored.
                        if (byteArrayInputStream.available() >= 4) {
                            Streams.readInt(byteArrayInputStream);
                        }

                        return keepAlive;
                    }
                    case 2: {
                        AckPacket ack = new AckPacket(ControlType.ACK, 30);
                        // Fields are zeroed first so that a short ACK leaves absent fields at 0.
                        ack.lastAcknowledged = 0;
                        ack.rtt = 0;
                        ack.rttVariance = 0;
                        ack.availableBufferSize = 0;
                        ack.packetReceiveRate = 0;
                        ack.linkCapacity = 0;
                        ack.receiveRate = 0;
                        ack.readHeader(byteArrayInputStream);
                        // The last acknowledged number is read unconditionally, with its top bit
                        // cleared. Each later field is read only if four more bytes remain.
                        ack.lastAcknowledged = Streams.readInt(byteArrayInputStream) & 2147483647;

                        if (byteArrayInputStream.available() >= 4) {
                            ack.rtt = Streams.readInt(byteArrayInputStream);
                        }

                        if (byteArrayInputStream.available() >= 4) {
                            ack.rttVariance = Streams.readInt(byteArrayInputStream);
                        }

                        if (byteArrayInputStream.available() >= 4) {
                            ack.availableBufferSize = Streams.readInt(byteArrayInputStream);
                        }

                        if (byteArrayInputStream.available() >= 4) {
                            ack.packetReceiveRate = Streams.readInt(byteArrayInputStream);
                        }

                        if (byteArrayInputStream.available() >= 4) {
                            ack.linkCapacity = Streams.readInt(byteArrayInputStream);
                        }

                        if (byteArrayInputStream.available() >= 4) {
                            ack.receiveRate = Streams.readInt(byteArrayInputStream);
                        }

                        return ack;
                    }
                    case 3: {
                        NakPacket nak = new NakPacket();
                        nak.readHeader(byteArrayInputStream);
                        boolean inRange = false;

                        // An entry with the top bit set opens a range; a lone entry is stored twice
                        while (true) {
                            if (byteArrayInputStream.available() < 4) {
                                break;
                            }

                            int value = Streams.readInt(byteArrayInputStream);
                            ArrayList arrayList = nak.lossList;

                            // Example: the words 5, 0x80000007, 9 give a loss list of 5, 5,
                            // 0x80000007, 9. The range start keeps its top bit in the list.
                            if (((value >> 31) & 1) == 0) {
                                arrayList.add(Integer.valueOf(value));

                                if (!inRange) {
                                    arrayList.add(Integer.valueOf(value));
                                }

                                inRange = false;
                            } else {
                                arrayList.add(Integer.valueOf(value));

                                inRange = true;
                            }
                        }

                        return nak;
                    }
                    case 4: {

                        CongestionWarningPacket congestionWarning = new CongestionWarningPacket(ControlType.CONGESTION_WARNING, 30);
                        congestionWarning.readHeader(byteArrayInputStream);

                        if (byteArrayInputStream.available() >= 4) {
                            Streams.readInt(byteArrayInputStream);
                        }

                        return congestionWarning;
                    }
                    case 5: {

                        ShutdownPacket shutdown = new ShutdownPacket(ControlType.SHUTDOWN, 30);
                        shutdown.readHeader(byteArrayInputStream);

                        if (byteArrayInputStream.available() >= 4) {
                            Streams.readInt(byteArrayInputStream);
                        }

                        return shutdown;
                    }
                    case 6: {
                        Ack2Packet ack2 = new Ack2Packet(ControlType.ACK2, 26);
                        ack2.ackNumber = 0;
                        ack2.readHeader(byteArrayInputStream);
                        // The ack number comes from the header's type-specific field, not from the
                        // body.
                        ack2.ackNumber = ack2.typeSpecificInfo;

                        if (byteArrayInputStream.available() >= 4) {
                            Streams.readInt(byteArrayInputStream);
                        }

                        return ack2;
                    }
                    case 7: {
                        DropRequestPacket dropRequest = new DropRequestPacket(ControlType.DROP_REQ, 26);
                        dropRequest.messageNumber = 0;
                        dropRequest.firstSequenceNumber = 0;
                        dropRequest.lastSequenceNumber = 0;
                        dropRequest.readHeader(byteArrayInputStream);
                        dropRequest.messageNumber = dropRequest.typeSpecificInfo;

                        // Both sequence numbers are read only when eight bytes remain; otherwise
                        // they stay 0.
                        if (byteArrayInputStream.available() >= 8) {
                            dropRequest.firstSequenceNumber = Streams.readInt(byteArrayInputStream) & 2147483647;
                            dropRequest.lastSequenceNumber = Streams.readInt(byteArrayInputStream) & 2147483647;
                        }
                        return dropRequest;
                    }

                    case 8: {
                        PeerErrorPacket peerError = new PeerErrorPacket(ControlType.PEER_ERROR, 26);
                        peerError.errorCode = 0;
                        peerError.readHeader(byteArrayInputStream);
                        peerError.errorCode = peerError.typeSpecificInfo;
                        // Unlike the other types, the trailing word here is read unconditionally.
                        Streams.readInt(byteArrayInputStream);
                        return peerError;
                    }
                    case 9:
                        throw new IOException("user defined type is not allowed");
                    default:
                        throw new IOException("unknown control type: " + controlPacketType.name());
                }
            }

            // Reached only for a packet type whose ordinal is neither 0 nor 1.
            throw new kotlin.NoWhenBranchMatchedException();
        } catch (Throwable th3) {
            throw sneakyThrow(th3);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
