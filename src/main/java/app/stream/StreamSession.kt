/*
 * Runs one RTMP publish at a time over a plain or TLS socket. connect parses the URL, opens the
 * socket, handshakes, and runs the connect, createStream and publish commands under one ten-second
 * timeout. It then hands the socket to a StreamClient and reads server messages until the link
 * fails. Each connection's reader state is replaced when it starts, and the current socket,
 * compared by identity under the object's lock, decides whether a late failure or setup result
 * still counts.
 */
package app.stream

import app.live.SessionStore
import app.media.MediaPacket
import app.net.StatsReporter
import app.protocol.PacketType
import header.BasicHeader
import header.ChunkHeader
import header.MessageType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import net.valroza.SocketBase
import net.valroza.SocketConnection
import stream.ByteReader
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import kotlin.random.Random

/**
 * RTMP publisher: handshake, connect/createStream/publish in AMF0, then the media through a
 * StreamClient while the server's messages are read until the connection ends. Outcomes go to
 * callbacks.
 */
class StreamSession(private val callbacks: ConnectionCallbacks) {
    var target = ""
    /**
     * Set to 3 by a first connect and after each publish start, and to 0 by disconnect or by a URL
     * that can't be used; reTry only reads it.
     */
    var retries = 0

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    @Volatile
    private var socket: SocketBase? = null

    @Volatile
    private var client: StreamClient? = null
    /**
     * Replaced for each connection, so the reader never fills a header from the previous
     * connection's chunk streams.
     */
    private var headers = SessionStore()
    /**
     * Holds message bodies still being assembled, keyed by chunk stream id, so chunks of different
     * streams that arrive in turn are appended separately.
     */
    private val partial = HashMap<Int, ByteArrayOutputStream>()
    private var readChunkSize = 128

    fun start(url: String) {
        job?.cancel()
        job = scope.launch { connect(url, false) }
    }

    /** Retries while any are left (none after a URL that can't be used): StatsReporter kind 2 waits delayMs, then connects again. */
    fun reTry(delayMs: Long, reason: String): Boolean {
        if (retries <= 0) return false
        // Replaces job with the waiting retry, so a later disconnect also cancels that wait.
        job = scope.launch { StatsReporter(2, this@StreamSession, delayMs)(this, null) }
        return true
    }

    /** True starts the published stream's sender; false drops the sender and closes the socket. */
    @Synchronized
    fun setConnected(connected: Boolean) {
        if (connected) {
            client?.start()
            return
        }
        client?.stop()
        client = null
        val old = socket ?: return
        // Cleared before the shutdown is launched, so the identity checks in fail and connect
        // already see the old socket as gone.
        socket = null
        // Launched because shutdown suspends while this method holds the lock.
        scope.launch { old.shutdown() }
    }

    fun disconnect() {
        job?.cancel()
        job = null
        // Retries are zeroed and the socket dropped first, so a failure raised by the closing
        // socket finds no current socket and only onDisconnect is reported.
        retries = 0
        setConnected(false)
        callbacks.onDisconnect()
    }

    fun sendVideo(frame: ByteArray, timestampMs: Long, keyFrame: Boolean) {
        client?.submit(MediaPacket(MediaPacket.Kind.VIDEO, MediaPacket.Payload(frame), timestampMs, keyFrame))
    }

    fun sendAudio(frame: ByteArray, timestampMs: Long) {
        client?.submit(MediaPacket(MediaPacket.Kind.AUDIO, MediaPacket.Payload(frame), timestampMs))
    }

    suspend fun connect(url: String, isRetry: Boolean) {
        if (!isRetry) retries = 3
        target = url
        val match = URL.matchEntire(url)
        if (match == null) {
            retries = 0
            callbacks.onConnectionFailed("Not an RTMP URL with an app and a stream key: $url")
            return
        }
        val (tls, host, portText, app, streamName) = match.destructured
        // With no port in the URL, rtmp uses 1935 and rtmps uses 443.
        val port = portText.toIntOrNull() ?: if (tls.isEmpty()) 1935 else 443
        val s = SocketConnection(host, port, tls.isNotEmpty())
        // Drops any previous sender and socket and installs this one under one lock, so later
        // failures from the old connection see a different socket and are ignored.
        synchronized(this) {
            setConnected(false)
            socket = s
        }
        headers = SessionStore()
        partial.clear()
        readChunkSize = 128
        val input = ByteReader(s)
        val streamId: Int
        try {
            // The timeout covers opening, the handshake and all three commands together, not each
            // step on its own.
            streamId = withTimeout(10000) {
                s.open()
                handshake(s)
                val size = ByteArrayOutputStream()
                StreamClient.writeBigEndian(size, StreamClient.CHUNK_SIZE, 4)
                // Sent in 128-byte chunks because the server reads with that default until this
                // message arrives; later writes use CHUNK_SIZE.
                StreamClient.writeMessage(s, PacketType.PROTOCOL_CONTROL, MessageType.SET_CHUNK_SIZE, 0, 0, size.toByteArray(), 128)
                val tcUrl = "rtmp$tls://$host:$port/$app"
                // Transaction id 1 here and 2 for createStream let await pick out each _result,
                // and AMF numbers come back as doubles, hence 1.0 and 2.0.
                command(s, PacketType.OVER_CONNECTION, 0, "connect", 1,
                    mapOf("app" to app, "flashVer" to "FMLE/3.0 (compatible; FMSc/1.0)", "tcUrl" to tcUrl, "type" to "nonprivate"))
                await(input) { it[0] == "_result" && it[1] == 1.0 }
                command(s, PacketType.OVER_CONNECTION, 0, "createStream", 2, null)
                // Index 3 of the _result values holds the new stream id; a missing or non-number
                // value throws IOException.
                val id = await(input) { it[0] == "_result" && it[1] == 2.0 }.getOrNull(3) as? Double
                    ?: throw IOException("createStream gave no stream id")
                // publish goes out on the new stream with transaction id 0, a null command object,
                // the stream key and the type live.
                command(s, PacketType.OVER_STREAM, id.toInt(), "publish", 0, null, streamName, "live")
                await(input) { it[0] == "onStatus" && (it.getOrNull(3) as? Map<*, *>)?.get("code") == "NetStream.Publish.Start" }
                id.toInt()
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is caught before CancellationException, of which it is
            // a subclass, so a timeout is reported instead of rethrown.
            fail(s, "Stream not set up: no answer in time")
            return
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fail(s, "Stream not set up: ${e.message}")
            return
        }
        val sender = StreamClient(s, streamId, { callbacks.onNewBitrate(it) }, { fail(s, it) })
        synchronized(this) {
            // A newer connect or a disconnect replaced the socket during setup, so this result is
            // dropped without publishing.
            if (socket !== s) return
            client = sender
            setConnected(true)
        }
        // Each loss of a published stream gets the full number of retries again.
        retries = 3
        callbacks.onConnectionSuccess()
        try {
            while (true) readMessage(input)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fail(s, "Connection lost, ${e.message ?: e.javaClass.simpleName}")
        }
    }

    // Reported once per connection, and only while that connection is the current one.
    private fun fail(s: SocketBase, reason: String) {
        synchronized(this) {
            if (socket !== s) return
            setConnected(false)
        }
        callbacks.onConnectionFailed(reason)
    }

    private suspend fun handshake(s: SocketBase) {
        // C0 (version 3) and C1 (time and zero fields, then random bytes); C2 echoes S1.
        val c1 = Random.nextBytes(1536)
        c1.fill(0, 0, 8)
        s.writeByte(3)
        s.writeAll(c1)
        s.flush()
        // S0, the server's version byte, is read but not checked, and S2 at the end is read and
        // dropped.
        s.readBytes(1)
        val s1 = s.readBytes(1536)
        s.writeAll(s1)
        s.flush()
        s.readBytes(1536)
    }

    private suspend fun command(s: SocketBase, channel: PacketType, streamId: Int, vararg values: Any?) {
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        for (value in values) writeAmf(data, value)
        StreamClient.writeMessage(s, channel, MessageType.COMMAND_AMF0, streamId, 0, out.toByteArray())
    }

    /** Reads messages until a command matches; `_error` and error-level onStatus throw. */
    private suspend fun await(input: ByteReader, match: (List<Any?>) -> Boolean): List<Any?> {
        while (true) {
            val (header, body) = readMessage(input)
            // Other messages are skipped here, although readMessage has already applied any Set
            // Chunk Size among them.
            if (header.messageType != MessageType.COMMAND_AMF0) continue
            val data = DataInputStream(body.inputStream())
            val values = ArrayList<Any?>()
            while (data.available() > 0) values.add(readAmf(data))
            val info = values.getOrNull(3) as? Map<*, *>
            // Any _error and any error-level status stop the setup, even when they do not answer
            // the command being awaited.
            if (values.getOrNull(0) == "_error" || info?.get("level") == "error") {
                throw IOException("${values[0]}: ${info?.get("code")} ${info?.get("description") ?: ""}".trim())
            }
            // The size check keeps matchers that read it[1] from indexing past a command with a
            // single value.
            if (values.size >= 2 && match(values)) return values
        }
    }

    /** One whole message from the server's chunks; Set Chunk Size is applied here. */
    private suspend fun readMessage(input: ByteReader): Pair<ChunkHeader, ByteArray> {
        while (true) {
            val header = BasicHeader.codec.readChunkHeader(0, headers, input)
            val id = header.basicHeader.chunkStreamId
            headers.chunkHeaders[id] = header
            val buffer = partial.getOrPut(id) { ByteArrayOutputStream() }
            // Reads at most one chunk: for example, a 300-byte message at the default 128 arrives
            // as 128, 128 and 44 bytes over three passes of this loop.
            buffer.write(input.readBytes(minOf(readChunkSize, header.messageLength - buffer.size())))
            if (buffer.size() < header.messageLength) continue
            partial.remove(id)
            val body = buffer.toByteArray()
            if (header.messageType == MessageType.SET_CHUNK_SIZE) {
                // The top bit is masked off, so the new size is never negative.
                readChunkSize = DataInputStream(body.inputStream()).readInt() and 0x7FFFFFFF
            }
            return header to body
        }
    }

    companion object {
        /**
         * The groups are an optional s for TLS, the host, an optional port, the app, and
         * everything after the app's slash as the stream name.
         */
        private val URL = Regex("^rtmp(s?)://([^/:]+)(?::(\\d+))?/([^/]+)/?(.*)$")

        private fun writeAmf(out: DataOutputStream, value: Any?) {
            when (value) {
                null -> out.writeByte(5)
                is Number -> {
                    out.writeByte(0)
                    out.writeDouble(value.toDouble())
                }
                is Boolean -> {
                    out.writeByte(1)
                    out.writeBoolean(value)
                }
                is String -> {
                    out.writeByte(2)
                    out.writeUTF(value)
                }
                is Map<*, *> -> {
                    out.writeByte(3)
                    for ((key, v) in value) {
                        out.writeUTF(key.toString())
                        writeAmf(out, v)
                    }
                    out.writeShort(0)
                    out.writeByte(9)
                }
                else -> throw IllegalArgumentException("No AMF0 type for $value")
            }
        }

        private fun readAmf(input: DataInputStream): Any? {
            return when (val marker = input.readUnsignedByte()) {
                0 -> input.readDouble()
                1 -> input.readBoolean()
                2 -> input.readUTF()
                3, 8 -> {
                    // An ECMA array is an object after its 4-byte count.
                    if (marker == 8) input.readInt()
                    val map = LinkedHashMap<String, Any?>()
                    while (true) {
                        val key = input.readUTF()
                        if (key.isEmpty() && input.readUnsignedByte() == 9) break
                        map[key] = readAmf(input)
                    }
                    map
                }
                // Markers 5 and 6 read as null; any other marker, such as a strict array, throws
                // IOException, which fails the setup or the connection.
                5, 6 -> null
                else -> throw IOException("Unsupported AMF0 marker $marker")
            }
        }
    }
}
