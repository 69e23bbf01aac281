/*
 * Reads RTMP header fields through SocketBase.readBytes, combining bytes most significant first,
 * except readStreamId, which takes the lowest byte first.
 */
package stream

import net.valroza.SocketBase

/** Big-endian reads of RTMP header fields from a socket; the message stream id alone is little-endian. */
class ByteReader(private val socket: SocketBase) {
    suspend fun readBytes(n: Int): ByteArray = socket.readBytes(n)

    suspend fun readUnsignedByte(): Int = socket.readBytes(1)[0].toInt() and 0xFF

    suspend fun readInt24(): Int = readBigEndian(3)

    suspend fun readInt(): Int = readBigEndian(4)

    /**
     * For example, bytes 01 00 00 00 give stream id 1, where a big-endian read would give
     * 16777216.
     */
    suspend fun readStreamId(): Int {
        val b = socket.readBytes(4)
        return (b[0].toInt() and 0xFF) or ((b[1].toInt() and 0xFF) shl 8) or
            ((b[2].toInt() and 0xFF) shl 16) or ((b[3].toInt() and 0xFF) shl 24)
    }

    private suspend fun readBigEndian(n: Int): Int {
        var value = 0
        // Each byte shifts the value left 8 bits, so bytes 01 02 03 give 66051.
        for (b in socket.readBytes(n)) value = (value shl 8) or (b.toInt() and 0xFF)
        return value
    }
}
