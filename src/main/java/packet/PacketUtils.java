/*
 * Gathers static helpers: index-range checks used by SubList, small collection and
 * coroutine-context builders, a runner that starts a coroutine body undispatched and settles its
 * outcome, and a parser that turns raw bytes into packet objects. parsePacket uses the top bit of
 * the first byte to choose between the data layout and the control layout. Control packets then
 * branch on the control type held in the first word. Each control branch builds its packet object,
 * lets readHeader consume the shared header, and reads the type-specific fields that follow.
 * Failures, including the IOExceptions raised for unknown enum values, leave through sneakyThrow
 * unchanged and unwrapped.
 */
package packet;

import app.codec.FrameCodec;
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
import handshake.EncryptionType;
import handshake.HandshakePacket;
import handshake.HandshakeType;
import header.KeyEncryption;
import header.PacketPosition;
import io.Streams;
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
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.TimeoutCancellationException;
import kotlinx.coroutines.internal.ScopeCoroutine;

public abstract class PacketUtils {
    /**
     * The start index is fixed at 0 and the upper bound is tested first. With size 5, endIndex 6
     * gives IndexOutOfBoundsException and endIndex -1 gives IllegalArgumentException, while
     * endIndex 5 passes.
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
     * Bounds against size are tested before ordering, and toIndex is exclusive, so toIndex == size
     * is allowed. With size 5, (3, 2) gives IllegalArgumentException, and (-1, -2) gives
     * IndexOutOfBoundsException even though it is also misordered.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * Returns an immutable one-element list; the not-null check covers the platform return value.
     */
    public static List singletonList(Object element) {
        List list = Collections.singletonList(element);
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
     * Runs block with receiver as receiver and coroutine as completion. If the body suspends,
     * the suspended marker is returned; otherwise the outcome goes through coroutine's
     * makeCompletingOnce.
     */
    public static final Object runCoroutine(ScopeCoroutine coroutine, boolean alwaysRethrow, ScopeCoroutine receiver, kotlin.jvm.functions.Function2 block) {
        try {
            Object result;
            try {
                // lets the checked dispatch exception be caught below
                if (false) {
                    throw (DispatchException) null;
                }
                // Plain function objects go through TraceCompat.startCoroutineUndispatched, which
                // wraps coroutine in a continuation first. Compiled suspend lambdas are invoked
                // directly with coroutine as their completion.
                if (!(block instanceof BaseContinuationImpl)) {
                    result = TraceCompat.startCoroutineUndispatched(block, receiver, coroutine);
                } else {
                    kotlin.jvm.internal.TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                    result = block.invoke(receiver, coroutine);
                }
            } catch (DispatchException exception) {
                // Here the coroutine is completed with makeCompleting rather than
                // makeCompletingOnce, and the unwrapped cause is then thrown to the caller instead
                // of being returned as state.
                coroutine.makeCompleting$kotlinx_coroutines_core(new CompletedExceptionally(exception.getCause(), false));
                throw exception.getCause();
            } catch (Throwable th) {
                // Any other failure becomes a failed state, so it goes through makeCompletingOnce
                // like a normal result instead of escaping here.
                result = new CompletedExceptionally(th, false);
            }
            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            Object state;
            // When makeCompletingOnce answers COMPLETING_WAITING_CHILDREN, the suspended marker is
            // returned, just as if the body had suspended.
            if (result != suspended && (state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result)) != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                // Runs only after the state is final and before any value is returned or exception
                // thrown.
                coroutine.afterCompletionUndispatched();
                if (!(state instanceof CompletedExceptionally)) {
                    IncompleteStateBox box = null;
                    // An IncompleteStateBox is unwrapped to its state when that is non-null; otherwise the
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
                if (!alwaysRethrow) {
                    Throwable cause = ((CompletedExceptionally) state).cause;
                    if ((cause instanceof TimeoutCancellationException) && ((TimeoutCancellationException) cause).coroutine == coroutine) {
                        if (!(result instanceof CompletedExceptionally)) {
                            return result;
                        }

                        throw ((CompletedExceptionally) result).cause;
                    }
                }
                // With alwaysRethrow true, a failed state always ends here, even for a timeout
                // raised by this same coroutine.
                throw ((CompletedExceptionally) state).cause;
            }

            // Reached both when the body suspended and when makeCompletingOnce must still wait for
            // children.
            return suspended;
        } catch (Throwable th) {
            // sneakyThrow rethrows the throwable as it is, so checked exceptions escape a method
            // that declares none.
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
        // mapCapacity sizes the backing table for elements.length entries. The loop keeps the
        // first occurrence of each value, so setOf("a", "b", "a") gives [a, b] with size 2.
        LinkedHashSet set = new LinkedHashSet(MapsKt.mapCapacity(elements.length));
        for (Object element : elements) {
            set.add(element);
        }
        return set;
    }

    /**
     * Returns a DataPacket or one of the control packet types. An empty array fails at packet[0]
     * with ArrayIndexOutOfBoundsException, and any IOException raised here escapes unchecked
     * through sneakyThrow.
     */
    public static Packet parsePacket(byte[] packet) {
        Object match = null;
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(packet);
            // The byte is sign-extended, but >>> 7 & 1 still isolates its top bit. For byte 0x80,
            // which is -128, the shift gives 0x1FFFFFF and the mask gives 1.
            PacketType packetType = PacketTypeLookup.fromValue((packet[0] >>> 7) & 1);
            int ordinal = packetType.ordinal();
            if (ordinal == 0) {
                DataPacket dataPacket = new DataPacket(0, null, 0, 0, 0, null, 511);
                // The stream is still at offset 0, so this first word also contains the type bit,
                // which is checked again here.
                int sequenceWord = Streams.readInt(stream);
                if (PacketTypeLookup.fromValue((sequenceWord >>> 31) & 1) != PacketType.DATA) {
                    throw new IOException("error, parsing control packet as data packet");
                }

                // The whole word is stored without masking bit 31.
                dataPacket.sequenceNumber = sequenceWord;
                int flags = Streams.readInt(stream);
                // Flags layout: bits 31-30 hold the position, bit 29 in-order, bits 28-27 key
                // encryption, bit 26 retransmitted, and bits 25-0 the message number (67108863 is
                // 2^26 - 1). For 0xC4000005 this gives position 3, in-order false, encryption 0,
                // retransmitted true and message 5.
                int packetPositionValue = flags >>> 30 & 3;
                Iterator positions = PacketPosition.entries.iterator();
                while (true) {
                    if (!positions.hasNext()) {
                        // Leaving match null when no entry's value fits lets the null check below
                        // raise the unknown-position error.
                        match = null;
                        break;
                    }
                    match = positions.next();

                    if (((PacketPosition) match).value == packetPositionValue) {
                        break;
                    }
                }

                PacketPosition packetPosition = (PacketPosition) match;
                if (packetPosition == null) {
                    throw new IOException("unknown packet position: " + packetPositionValue);
                }
                dataPacket.position = packetPosition;
                dataPacket.inOrder = ((flags >>> 29) & 1) == 1;

                int encryptionValue = (flags >>> 27) & 3;
                // match must be cleared because it still holds the PacketPosition found above.
                match = null;
                Iterator keyEncryptions = KeyEncryption.entries.iterator();
                while (true) {
                    if (keyEncryptions.hasNext()) {
                        Object entry = keyEncryptions.next();
                        if (((KeyEncryption) entry).value == encryptionValue) {
                            match = entry;
                            break;
                        }
                    } else break;
                }
                KeyEncryption keyEncryption = (KeyEncryption) match;
                if (keyEncryption == null) {
                    throw new IOException("unknown key based encryption: " + encryptionValue);
                }
                dataPacket.encryption = keyEncryption;
                dataPacket.retransmitted = ((flags >>> 26) & 1) == 1;
                dataPacket.messageNumber = flags & 67108863;
                dataPacket.timestamp = Streams.readInt(stream);
                dataPacket.destinationSocketId = Streams.readInt(stream);

                // After the four header words (16 bytes), every remaining byte becomes the
                // payload. ByteArrayInputStream.available() is the exact remaining count, so a
                // header-only packet gets an empty payload.
                byte[] bytes = new byte[stream.available()];
                Streams.readFully(stream, bytes);
                dataPacket.payload = bytes;

                return dataPacket;
            }
            if (ordinal == 1) {
                // The type is read from a copy of the first four bytes, so the main stream stays
                // at offset 0 and readHeader can read the header in full. sliceArray fails if the
                // array is shorter than four bytes.
                byte[] headerBytes = ArraysKt.sliceArray(packet, kotlin.ranges.RangesKt.until(0, 4));
                // >>> 16 & 0x7FFF keeps 15 bits and drops the top control bit. Word 0x80020000
                // gives 0x8002 & 0x7FFF = 2.
                int controlTypeValue = Streams.readInt(new ByteArrayInputStream(headerBytes)) >>> 16 & Short.MAX_VALUE;
                ControlType controlType = FrameCodec.controlTypeByValue(controlTypeValue);
                // The switch is on the ControlType enum ordinal, not on the value read from the
                // wire.
                switch (controlType.ordinal()) {
                    case 0: {
                        HandshakePacket handshake = new HandshakePacket();
                        handshake.readHeader(stream);
                        handshake.version = Streams.readInt(stream);
                        int encryptionValue = Streams.readShort(stream);
                        Iterator encryptionTypes = EncryptionType.entries.iterator();
                        while (true) {
                            if (encryptionTypes.hasNext()) {
                                match = encryptionTypes.next();
                                if (((EncryptionType) match).value == encryptionValue) {
                                    break;
                                }
                            } else {
                                match = null;
                                break;
                            }
                        }
                        EncryptionType encryptionType = (EncryptionType) match;
                        if (encryptionType == null) {
                            throw new IOException("unknown encryption: " + encryptionValue);
                        }
                        handshake.encryption = encryptionType;
                        handshake.extension = Streams.readShort(stream);
                        // Only the low 31 bits of the initial sequence number are kept.
                        handshake.initialSequenceNumber = Streams.readInt(stream) & Integer.MAX_VALUE;
                        handshake.maxTransmissionUnit = Streams.readInt(stream);
                        handshake.flowWindowSize = Streams.readInt(stream);
                        int handshakeTypeValue = Streams.readInt(stream);

                        Iterator handshakeTypes = HandshakeType.entries.iterator();
                        while (true) {
                            if (handshakeTypes.hasNext()) {
                                match = handshakeTypes.next();
                                if (((HandshakeType) match).value == handshakeTypeValue) {
                                    break;
                                }
                            } else {
                                match = null;
                                break;
                            }
                        }

                        if (match == null) {
                            throw new IOException("unknown handshake type: " + handshakeTypeValue);
                        }
                        handshake.handshakeType = (HandshakeType) match;
                        handshake.socketId = Streams.readInt(stream);
                        handshake.synCookie = Streams.readInt(stream);

                        // Four address words are read, and each is byte-reversed before use.
                        ArrayList addressWords = new ArrayList(4);
                        for (int i = 0; i < 4; i++) {
                            addressWords.add(Integer.valueOf(Integer.reverseBytes(Streams.readInt(stream))));
                        }

                        String address;
                        // If words 1 to 3 are all zero, the address is taken as IPv4 in word 0.
                        // Otherwise all four words form a 16-byte IPv6 address.
                        if (((Number) addressWords.get(1)).intValue() != 0 || ((Number) addressWords.get(2)).intValue() != 0 || ((Number) addressWords.get(3)).intValue() != 0) {
                            byte[] addressBytes = new byte[16];
                            int index = 0;

                            Iterator wordIterator = addressWords.iterator();
                            while (true) {
                                if (!wordIterator.hasNext()) {
                                    break;
                                }
                                Object word = wordIterator.next();
                                int nextIndex = index + 1;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }

                                // Each word's four bytes from Streams.toBytes are copied into slot
                                // index * 4 of the 16-byte array.
                                ArraysKt.copyInto(Streams.toBytes(((Number) word).intValue()), addressBytes, index * 4, 0, 4);
                                index = nextIndex;
                            }

                            // A 16-byte array yields an IPv6 address, and getHostAddress gives its
                            // textual form; "::" is the fallback for a null result.
                            address = InetAddress.getByAddress(addressBytes).getHostAddress();
                            if (address == null) {
                                address = "::";
                            }
                        } else {
                            int ipv4 = ((Number) addressWords.get(0)).intValue();
                            address = ((ipv4 >>> 24) & 255) + "." + ((ipv4 >>> 16) & 255) + "." + ((ipv4 >>> 8) & 255) + "." + (ipv4 & 255);
                        }
                        handshake.peerAddress = address;

                        return handshake;
                    }
                    case 1: {
                        KeepAlivePacket keepAlive = new KeepAlivePacket(ControlType.KEEP_ALIVE, 30);
                        keepAlive.readHeader(stream);

                        // An optional trailing word is consumed and discarded.
                        if (stream.available() >= 4) {
                            Streams.readInt(stream);
                        }

                        return keepAlive;
                    }
                    case 2: {
                        AckPacket ack = new AckPacket(ControlType.ACK, 30);
                        // Fields are zeroed first so that optional words missing from a short ACK
                        // stay 0.
                        ack.lastAcknowledged = 0;
                        ack.rtt = 0;
                        ack.rttVariance = 0;
                        ack.availableBufferSize = 0;
                        ack.packetReceiveRate = 0;
                        ack.linkCapacity = 0;
                        ack.receiveRate = 0;
                        ack.readHeader(stream);
                        // Only the low 31 bits of the last acknowledged number are kept, and this
                        // word is read unconditionally.
                        ack.lastAcknowledged = Streams.readInt(stream) & Integer.MAX_VALUE;

                        // Each optional field is read only while four bytes remain, so the fields
                        // fill in order and a truncated ACK leaves the later ones at 0.
                        if (stream.available() >= 4) {
                            ack.rtt = Streams.readInt(stream);
                        }

                        if (stream.available() >= 4) {
                            ack.rttVariance = Streams.readInt(stream);
                        }

                        if (stream.available() >= 4) {
                            ack.availableBufferSize = Streams.readInt(stream);
                        }

                        if (stream.available() >= 4) {
                            ack.packetReceiveRate = Streams.readInt(stream);
                        }

                        if (stream.available() >= 4) {
                            ack.linkCapacity = Streams.readInt(stream);
                        }

                        if (stream.available() >= 4) {
                            ack.receiveRate = Streams.readInt(stream);
                        }

                        return ack;
                    }
                    case 3: {
                        NakPacket nak = new NakPacket();
                        nak.readHeader(stream);
                        boolean inRange = false;

                        // An entry with the top bit set opens a range; a lone entry is stored twice
                        while (true) {
                            // A trailing remnant shorter than four bytes is ignored.
                            if (stream.available() < 4) {
                                break;
                            }

                            int value = Streams.readInt(stream);
                            ArrayList lossList = nak.lossList;

                            // Entries 5, 0x80000008, 12, 20 give the list [5, 5, 0x80000008, 12,
                            // 20, 20]: start/end pairs in which a range start keeps its top bit.
                            if (((value >> 31) & 1) == 0) {
                                lossList.add(Integer.valueOf(value));

                                if (!inRange) {
                                    lossList.add(Integer.valueOf(value));
                                }

                                inRange = false;
                            } else {
                                lossList.add(Integer.valueOf(value));

                                inRange = true;
                            }
                        }

                        return nak;
                    }
                    case 4: {
                        CongestionWarningPacket congestionWarning = new CongestionWarningPacket(ControlType.CONGESTION_WARNING, 30);
                        congestionWarning.readHeader(stream);

                        if (stream.available() >= 4) {
                            Streams.readInt(stream);
                        }

                        return congestionWarning;
                    }
                    case 5: {
                        ShutdownPacket shutdown = new ShutdownPacket(ControlType.SHUTDOWN, 30);
                        shutdown.readHeader(stream);

                        if (stream.available() >= 4) {
                            Streams.readInt(stream);
                        }

                        return shutdown;
                    }
                    case 6: {
                        Ack2Packet ack2 = new Ack2Packet(ControlType.ACK2, 26);
                        ack2.ackNumber = 0;
                        ack2.readHeader(stream);
                        // The ACK2 number comes from typeSpecificInfo, which readHeader fills in.
                        ack2.ackNumber = ack2.typeSpecificInfo;

                        if (stream.available() >= 4) {
                            Streams.readInt(stream);
                        }

                        return ack2;
                    }
                    case 7: {
                        DropRequestPacket dropRequest = new DropRequestPacket(ControlType.DROP_REQ, 26);
                        dropRequest.messageNumber = 0;
                        dropRequest.firstSequenceNumber = 0;
                        dropRequest.lastSequenceNumber = 0;
                        dropRequest.readHeader(stream);
                        dropRequest.messageNumber = dropRequest.typeSpecificInfo;

                        // Both sequence numbers are read only when eight bytes remain; otherwise
                        // they stay 0. Each keeps only its low 31 bits.
                        if (stream.available() >= 8) {
                            dropRequest.firstSequenceNumber = Streams.readInt(stream) & Integer.MAX_VALUE;
                            dropRequest.lastSequenceNumber = Streams.readInt(stream) & Integer.MAX_VALUE;
                        }
                        return dropRequest;
                    }

                    case 8: {
                        PeerErrorPacket peerError = new PeerErrorPacket(ControlType.PEER_ERROR, 26);
                        peerError.errorCode = 0;
                        peerError.readHeader(stream);
                        peerError.errorCode = peerError.typeSpecificInfo;
                        // Unlike the other branches, the trailing word here is read without
                        // checking available().
                        Streams.readInt(stream);
                        return peerError;
                    }
                    case 9:
                        throw new IOException("user defined type is not allowed");
                    default:
                        throw new IOException("unknown control type: " + controlType.name());
                }
            }

            // Reached only if the packet type has an ordinal other than 0 or 1.
            throw new kotlin.NoWhenBranchMatchedException();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is. The RuntimeException return
     * type lets callers write throw sneakyThrow(th), even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
