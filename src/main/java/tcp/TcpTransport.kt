/*
 * TCP Transport: connect opens a ktor socket within timeout and keeps its write channel, write
 * sends bytes through that channel, and close releases the channel, the socket and the selector in
 * that order.
 */
package tcp

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeFully
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeout
import transport.CastType
import transport.Transport
import java.io.IOException

/** A TCP connection on ktor sockets; the cast type does not apply to TCP. */
class TcpTransport(
    private val host: String,
    private val port: Int,
    private val sendBufferSize: Int?,
    private val receiveBufferSize: Int?,
    @Suppress("unused") private val castType: CastType,
) : Transport() {
    private var selector: SelectorManager? = null
    private var socket: Socket? = null
    private var output: ByteWriteChannel? = null

    override suspend fun connect() {
        // The selector is stored before connecting so that close can release it even when the
        // connect fails or times out.
        val selector = SelectorManager(Dispatchers.IO).also { this.selector = it }
        // withTimeout cancels the connect after timeout ms. The same value becomes the socket
        // timeout, and buffer sizes are set only when given.
        val socket = withTimeout(timeout) {
            aSocket(selector).tcp().connect(host, port) {
                socketTimeout = timeout
                sendBufferSize?.let { this.sendBufferSize = it }
                receiveBufferSize?.let { this.receiveBufferSize = it }
            }
        }
        // autoFlush makes each write reach the socket without a separate flush call.
        output = socket.openWriteChannel(autoFlush = true)
        this.socket = socket
    }

    override suspend fun write(bytes: ByteArray) {
        (output ?: throw IOException("Socket not connected")).writeFully(bytes)
    }

    override suspend fun close() {
        // runCatching keeps a failed flush from skipping the socket and selector close.
        runCatching { output?.flushAndClose() }
        socket?.close()
        selector?.close()
    }
}
