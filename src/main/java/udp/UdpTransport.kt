/*
 * UDP Transport: connect binds a ktor datagram socket to the address made at construction, write
 * sends each byte array to that address as one datagram, and close releases the socket, then the
 * selector.
 */
package udp

import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.ConnectedDatagramSocket
import io.ktor.network.sockets.Datagram
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.aSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.io.Buffer
import transport.CastType
import transport.Transport
import java.io.IOException

/** A UDP socket on ktor sockets, connected to one host; broadcast is enabled for broadcast hosts. */
class UdpTransport(
    private val host: String,
    private val port: Int,
    private val sendBufferSize: Int?,
    private val receiveBufferSize: Int?,
    private val castType: CastType,
) : Transport() {
    private val address = InetSocketAddress(host, port)
    private var selector: SelectorManager? = null
    private var socket: ConnectedDatagramSocket? = null

    override suspend fun connect() {
        // The selector is stored first so that close can release it even if the connect throws.
        val selector = SelectorManager(Dispatchers.IO).also { this.selector = it }
        socket = aSocket(selector).udp().connect(address) {
            // Broadcast is enabled only for BROADCAST; unicast and multicast hosts leave it off.
            broadcast = castType == CastType.BROADCAST
            sendBufferSize?.let { this.sendBufferSize = it }
            receiveBufferSize?.let { this.receiveBufferSize = it }
        }
    }

    override suspend fun write(bytes: ByteArray) {
        val socket = socket ?: throw IOException("Socket not connected")
        // The whole array is copied into a fresh Buffer on each call and goes out as a single
        // datagram.
        socket.send(Datagram(Buffer().apply { write(bytes) }, address))
    }

    override suspend fun close() {
        socket?.close()
        selector?.close()
    }
}
