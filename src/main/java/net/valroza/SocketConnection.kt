/*
 * Opens a TCP connection through ktor sockets, optionally wrapped in TLS, and exposes byte, line
 * and string reads and writes over its read and write channels. open() must run before any I/O: it
 * creates a new selector, connects, and stores both channels. Writes and flush() throw IOException
 * while the write channel is null, whereas readLine() then returns null and readFully() leaves the
 * buffer untouched. Output is buffered, so bytes leave only on flush() or shutdown(), and
 * shutdown() flushes and closes the write side before dropping the channels and closing the socket
 * and selector, ignoring any failures.
 */
package net.valroza

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.isClosed
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.network.tls.tls
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.LineEnding
import io.ktor.utils.io.readFully
import io.ktor.utils.io.readLine
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import java.io.EOFException
import java.io.IOException
import java.net.InetSocketAddress
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import kotlin.coroutines.CoroutineContext

class SocketConnection(val host: String, val port: Int, val secure: Boolean) : SocketBase() {

    var socket: Socket? = null

    var readChannel: ByteReadChannel? = null

    var writeChannel: ByteWriteChannel? = null

    /**
     * open() replaces this manager each time, because shutdown() closes it.
     */
    var selector = SelectorManager(Dispatchers.IO)

    /**
     * Before open() the socket is null, so the comparison with false yields false rather than
     * throwing.
     */
    override fun isConnected(): Boolean = socket?.isClosed == false

    override suspend fun shutdown() {
        // Kept in its own runCatching so that a failed flush still lets the socket and selector be
        // closed below.
        runCatching { writeChannel?.flushAndClose() }
        runCatching {
            writeChannel = null
            readChannel = null
            socket?.close()
            selector.close()
        }
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
    override suspend fun open() {
        selector = SelectorManager(Dispatchers.IO)
        // The TLS error handler passed here does nothing, so coroutine errors reaching it are
        // dropped.
        val socket = connect(timeout) { _, _ -> }
        readChannel = socket.openReadChannel()
        // With autoFlush off, written bytes stay buffered until flush() or shutdown().
        writeChannel = socket.openWriteChannel(autoFlush = false)

        InetSocketAddress(host, port).address
        // The socket is stored only after both channels are open, so isConnected() stays false if
        // opening fails partway.
        this.socket = socket
    }

    override suspend fun flush() {
        writeChannel?.flush() ?: throw IOException("Socket already closed")
    }

    @Throws(EOFException::class)
    override suspend fun readBytes(n: Int): ByteArray {
        // Allocates exactly n bytes and fills them all; an n of zero gives an empty array.
        val bytes = ByteArray(n)
        readFully(bytes)
        return bytes
    }

    @Throws(IOException::class)
    override suspend fun readLine(): String? {
        return readChannel?.readLine(LineEnding.Default)
    }

    @Throws(EOFException::class)
    override suspend fun readFully(bytes: ByteArray) {
        readChannel?.readFully(bytes, 0, bytes.size)
    }

    override suspend fun writeByte(b: Int) {
        writeChannel?.writeByte(b.toByte()) ?: throw IOException("Socket already closed")
    }

    override suspend fun writeString(s: String) {
        // toByteArray() with no argument encodes as UTF-8.
        writeAll(s.toByteArray())
    }

    override suspend fun writeRange(bytes: ByteArray, offset: Int, length: Int) {
        // The third argument is an end index, so offset 2 and length 3 write bytes 2 through 4.
        writeChannel?.writeFully(bytes, offset, length + offset) ?: throw IOException("Socket already closed")
    }

    override suspend fun writeAll(bytes: ByteArray) {
        writeChannel?.writeFully(bytes, 0, bytes.size) ?: throw IOException("Socket already closed")
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
    suspend fun connect(timeout: Long, onError: (CoroutineContext, Throwable) -> Unit): Socket {
        val socket = aSocket(selector).tcp().connect(io.ktor.network.sockets.InetSocketAddress(host, port)) {
            // only plain connections get the read timeout
            if (!secure) socketTimeout = timeout
        }
        // A secure socket is upgraded to TLS on the IO dispatcher, and uncaught coroutine errors
        // there go to onError.
        return if (secure) socket.tls(coroutineContext = CoroutineExceptionHandler(onError) + Dispatchers.IO) else socket
    }
}
