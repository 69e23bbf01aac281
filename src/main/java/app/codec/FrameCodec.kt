package app.codec

import androidx.fragment.app.FragmentManagerViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.live.SessionStore
import chunk.ChunkType
import control.ControlType
import header.BasicHeader
import header.ChunkHeader
import header.MessageType
import header.MessageTypes
import io.ktor.network.tls.TLSVersion
import strategies.DefaultStrategy
import strategy.Strategy
import strategy.StrategyProvider
import stream.ByteReader
import tcp.TcpTransport
import transport.CastType
import transport.Transport
import transport.TransportType
import udp.UdpTransport
import java.io.IOException

/**
 * Serves as a ViewModel factory and a strategy provider, and its companion offers static lookups
 * that turn wire codes and host strings into protocol types and transports.
 */
class FrameCodec :
    ViewModelProvider.Factory,
    StrategyProvider {

    companion object {

        @JvmStatic
        fun tlsVersionByCode(code: Int): TLSVersion {
            // The accepted range is 768 through 771, so the code maps directly to an entry index:
            // 770 gives entries[2], while 767 or 772 throws.
            if (768 > code || code >= 772) {
                throw IllegalArgumentException("Invalid TLS version code $code")
            }
            return TLSVersion.entries[code - 768]
        }

        @JvmStatic
        fun createTransport(
            type: TransportType,
            host: String,
            port: Int,
            timeout: Long,
            sendBufferSize: Int? = null,
            receiveBufferSize: Int? = null,
            castType: CastType = CastType.UNICAST
        ): Transport {
            // Branches on the enum's ordinal, not its identity, so ordinal 0 builds TCP and
            // ordinal 1 builds UDP; reordering TransportType changes which transport is created.
            val transport: Transport = when (type.ordinal) {
                0 -> TcpTransport(host, port, sendBufferSize, receiveBufferSize, castType)
                1 -> UdpTransport(host, port, sendBufferSize, receiveBufferSize, castType)
                else -> throw NoWhenBranchMatchedException()
            }
            // The timeout is applied after construction, so neither transport constructor receives
            // it.
            transport.timeout = timeout
            return transport
        }

        @JvmStatic
        @Throws(IOException::class)
        fun controlTypeByValue(value: Int): ControlType {
            // Linear search over all entries; a value that matches no entry is reported as an
            // IOException.
            return ControlType.entries.firstOrNull { it.value == value }
                ?: throw IOException("unknown control type: $value")
        }

        // Classifies a dotted IPv4 host by its first octet.
        @JvmStatic
        fun castTypeOf(host: String): CastType {
            val firstOctet = host.split(".")[0].toIntOrNull()
            if (firstOctet != null && firstOctet in 224..239) {
                return CastType.MULTICAST
            }
            if (firstOctet == null || firstOctet != 255) {
                return CastType.UNICAST
            }
            return CastType.BROADCAST
        }
    }

    /**
     * modelClass is ignored; every call builds a new FragmentManagerViewModel(true) and casts it
     * to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FragmentManagerViewModel(true) as T
    }

    override fun getStrategy(): Strategy = DefaultStrategy

    @Throws(IOException::class)
    suspend fun readBasicHeader(input: ByteReader): BasicHeader {
        val first = input.readUnsignedByte().toByte()
        // The top two bits select the chunk type, the low six hold the chunk stream id or mark a wider one.
        val typeValue = (first.toInt() and 0xFF) ushr 6
        val type = ChunkType.entries.firstOrNull { it.value == typeValue }
            ?: throw IOException("Unknown chunk type value: $typeValue")
        // Example: first byte 0x43 gives type value 1 and chunk stream id 3 with no further bytes
        // read.
        var chunkStreamId = first.toInt() and 0x3F
        if (chunkStreamId == 0) {
            // The one-byte form covers ids 64 to 319, e.g. a following byte of 10 gives 74.
            chunkStreamId = input.readUnsignedByte() + 64
        } else if (chunkStreamId == 1) {
            val low = input.readUnsignedByte()
            // Two bytes follow, low byte first: 0x10 then 0x01 give 0x0110 + 64 = 336.
            chunkStreamId = (low and 0xFF or ((input.readUnsignedByte() and 0xFF) shl 8)) + 64
        }
        return BasicHeader(type, chunkStreamId)
    }

    @Throws(IOException::class)
    suspend fun readChunkHeader(
        defaultTimestamp: Int,
        headers: SessionStore,
        input: ByteReader
    ): ChunkHeader {
        val basicHeader = BasicHeader.codec.readBasicHeader(input)
        // Delta and omitted fields are resolved against the last header stored for this chunk
        // stream id; this method does not store the header it returns, so later chunks only see it
        // if the caller records it.
        val previous = headers.chunkHeaders[basicHeader.chunkStreamId]

        var timestamp: Int
        var length = 0
        val messageType: MessageType?
        val streamId: Int
        // Remembered on the result so that a following type 3 chunk knows whether to read four
        // more timestamp bytes.
        var extended = false

        // A timestamp field of 0xFFFFFF is followed by a full 32-bit value; a type 3 chunk
        // repeats that value when the header it reuses carried one.
        when (basicHeader.type.ordinal) {
            // Type 0 is self-contained: its timestamp is absolute and all four fields are read.
            0 -> {
                timestamp = input.readInt24()
                length = input.readInt24()
                messageType = MessageTypes.fromValue(input.readUnsignedByte())
                streamId = input.readStreamId()
                if (timestamp >= 0xFFFFFF) {
                    timestamp = input.readInt()
                    extended = true
                }
            }

            1 -> {
                // Type 1 omits only the message stream id, which comes from the previous header,
                // or 0 if there is none.
                streamId = previous?.messageStreamId ?: 0
                timestamp = input.readInt24()
                length = input.readInt24()
                messageType = MessageTypes.fromValue(input.readUnsignedByte())
                if (timestamp >= 0xFFFFFF) {
                    timestamp = input.readInt()
                    extended = true
                }
                if (previous != null) {
                    // Types 1 and 2 carry a delta: a previous timestamp of 1000 and a delta of 40
                    // give 1040; with no previous header the delta itself is used.
                    timestamp += previous.timestamp
                }
            }

            2 -> {
                length = previous?.messageLength ?: 0
                messageType = previous?.messageType
                streamId = previous?.messageStreamId ?: 0
                timestamp = input.readInt24()
                if (timestamp >= 0xFFFFFF) {
                    timestamp = input.readInt()
                    extended = true
                }
                if (previous != null) {
                    timestamp += previous.timestamp
                }
            }

            3 -> {
                // Type 3 carries no fields of its own and reuses everything from the previous
                // header, including its extended timestamp field.
                timestamp = previous?.timestamp ?: defaultTimestamp
                length = previous?.messageLength ?: 0
                messageType = previous?.messageType
                streamId = previous?.messageStreamId ?: 0
                if (previous?.extended == true) {
                    timestamp = input.readInt()
                    extended = true
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }

        // The basic header is passed in, and every other field is set afterwards from the values
        // resolved above.
        val header = ChunkHeader(basicHeader)
        header.timestamp = timestamp
        header.messageLength = length
        header.messageType = messageType
        header.messageStreamId = streamId
        header.extended = extended
        return header
    }
}
