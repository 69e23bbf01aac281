/*
 * Sends one published stream's media over an open RTMP socket. runLoop takes queued packets one at
 * a time. writeMessage splits each message into chunks, buffers them, and writes them with a
 * single call followed by a flush. The companion's writeMessage and writeBigEndian are also used
 * by StreamSession for its control and command messages.
 */
package app.stream

import app.media.MediaPacket
import app.net.Session
import app.net.SocketConnector
import app.protocol.PacketType
import header.MessageType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runInterruptible
import net.valroza.SocketBase
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** The RTMP sender of one published stream: queued frames go out as FLV video/audio messages. */
class StreamClient(
    private val socket: SocketBase,
    private val streamId: Int,
    onBitrate: (Long) -> Unit,
    private val onFailure: (String) -> Unit,
) : Session("StreamClient", onBitrate) {
    val videoPacketizer = Packetizer(MediaPacket.Kind.VIDEO)
    val audioPacketizer = Packetizer(MediaPacket.Kind.AUDIO)

    override suspend fun runLoop() {
        while (scope.isActive && running) {
            // runInterruptible lets a cancel interrupt the blocking poll, and the one-second
            // timeout returns null so the loop comes back to recheck running.
            val packet = runInterruptible { sendQueue.queue.poll(1, TimeUnit.SECONDS) } ?: continue
            try {
                SocketConnector(1, this, null)(packet, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The first failed send stops the loop and reports once, and any frames still
                // queued stay unsent.
                running = false
                onFailure("Media not sent: ${e.message}")
                return
            }
        }
    }

    suspend fun write(channel: PacketType, packet: MediaPacket) {
        val type = if (channel == PacketType.VIDEO) MessageType.VIDEO else MessageType.AUDIO
        bytesSent.addAndGet(writeMessage(socket, channel, type, streamId, packet.timestamp, packet.payload.data).toLong())
    }

    /** Wraps an encoded frame in its FLV tag header (AVC NALU or AAC raw) for the callback. */
    class Packetizer(private val kind: MediaPacket.Kind) {
        suspend fun send(packet: MediaPacket, callback: SendCallback) {
            val head = if (kind == MediaPacket.Kind.VIDEO) {
                // Video gains five bytes and audio two, so a 1000-byte key frame becomes 1005
                // bytes starting with 0x17.
                byteArrayOf(if (packet.keyFrame) 0x17 else 0x27, 1, 0, 0, 0)
            } else {
                byteArrayOf(0xAF.toByte(), 1)
            }
            callback(MediaPacket(kind, MediaPacket.Payload(head + packet.payload.data), packet.timestamp, packet.keyFrame))
        }
    }

    companion object {
        // Sent to the server in a Set Chunk Size message right after the handshake.
        const val CHUNK_SIZE = 4096

        /** Writes one message as chunks (type 0, then type 3) and returns the bytes written. */
        suspend fun writeMessage(
            socket: SocketBase,
            channel: PacketType,
            type: MessageType,
            streamId: Int,
            timestamp: Long,
            body: ByteArray,
            chunkSize: Int = CHUNK_SIZE,
        ): Int {
            // Chunk stream ids 2 (protocol control) to 7 (audio) follow PacketType's order.
            val csid = channel.ordinal + 2
            // Timestamps of 0xFFFFFF and above put 0xFFFFFF in the 3-byte field and the real value
            // in an extra 4-byte field before every chunk's data.
            val extended = timestamp >= 0xFFFFFF
            val out = ByteArrayOutputStream(body.size + 16)
            out.write(csid)
            writeBigEndian(out, if (extended) 0xFFFFFF else timestamp.toInt(), 3)
            writeBigEndian(out, body.size, 3)
            out.write(type.value)
            // The message stream id goes out low byte first, and out.write keeps only the low 8
            // bits of each shift.
            for (i in 0..3) out.write(streamId ushr (8 * i))
            var offset = 0
            while (true) {
                if (extended) writeBigEndian(out, timestamp.toInt(), 4)
                // Example: a 10000-byte body at 4096 gives chunks of 4096, 4096 and 1808 bytes
                // with two 1-byte type 3 headers, so 10014 bytes are returned; an empty body
                // writes only the 12-byte header.
                val n = minOf(chunkSize, body.size - offset)
                out.write(body, offset, n)
                offset += n
                if (offset >= body.size) break
                out.write(0xC0 or csid)
            }
            socket.writeAll(out.toByteArray())
            socket.flush()
            return out.size()
        }

        fun writeBigEndian(out: ByteArrayOutputStream, value: Int, bytes: Int) {
            // Writes the low bytes of value, most significant first, so 4096 in 3 bytes gives 00
            // 10 00.
            for (i in bytes - 1 downTo 0) out.write(value ushr (8 * i))
        }
    }
}
