/*
 * Frames a TLS record onto a ktor channel. The length is read from the packet's remaining bytes
 * before writePacket consumes them, which is why the header must be written first, and the flush
 * sends the record at once.
 */
package app.record

import app.tls.TlsRecord
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.writePacket
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeShort

/** Writes [record] as TLS puts it on the wire: type, version, 16-bit length, body; then flushes. */
suspend fun writeRecord(output: ByteWriteChannel, record: TlsRecord) {
    output.writeByte(record.type.code.toByte())
    output.writeShort(record.version.code.toShort())
    output.writeShort(record.packet.remaining.toShort())
    output.writePacket(record.packet)
    output.flush()
}
