/*
 * Keeps one TCP transport to a relay address. connect parses the address, opens the transport and
 * marks the relay connected, and setConnected(false) closes it. target is stored before parsing,
 * so even an address that failed stays available for a retry.
 */
package app.relay

import app.codec.FrameCodec
import net.SocketAddressParser
import transport.CastType
import transport.Transport
import transport.TransportType
import java.io.IOException

/** Relays to a TCP address, reconnecting on request; StatsReporter kind 3 runs one retry. */
class RelaySession {
    @Volatile
    var retries = 3
    var target: String? = null
    var transport: Transport? = null

    @Volatile
    var isConnected = false
        private set

    /** Marks the relay connected or not; a relay no longer connected closes its transport. */
    suspend fun setConnected(connected: Boolean) {
        isConnected = connected
        if (!connected) transport?.close()
    }

    /** Opens a TCP transport to [target] ("tcp://host:port" or "host:port"). */
    suspend fun connect(target: String?, isRetry: Boolean) {
        // When already connected, this returns at once unless the call is a retry.
        if (isConnected && !isRetry) return
        this.target = target
        val endpoint = SocketAddressParser.parse(target ?: throw IOException("No relay address"), "tcp")
        val port = endpoint.port ?: throw IOException("No port in relay address $target")
        val transport = FrameCodec.createTransport(TransportType.TCP, endpoint.host, port, 5000L, castType = CastType.UNICAST)
        this.transport = transport
        transport.connect()
        // This is set only after connect returns, so a throw from parsing or connecting leaves
        // isConnected as it was.
        isConnected = true
    }
}
