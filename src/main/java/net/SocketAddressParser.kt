/*
 * Turns an address string into an Endpoint of host and optional port through java.net.URI, and
 * posts runnables to the main looper.
 */
package net

import android.os.Handler
import android.os.Looper
import java.net.URI
import java.net.URISyntaxException

/** Reads a host and port from a stream address, and runs client reports on the main thread. */
object SocketAddressParser {
    class Endpoint(val host: String, val port: Int?)

    /**
     * Parses [address], taking [defaultScheme] when it names none, e.g. "udp://10.0.0.2:1234" or
     * "10.0.0.2:1234". The port is null when the address has none.
     */
    @JvmStatic
    @Throws(URISyntaxException::class)
    fun parse(address: String, defaultScheme: String): Endpoint {
        val uri = URI(if ("://" in address) address else "$defaultScheme://$address")
        val host = uri.host ?: throw URISyntaxException(address, "No host in address")
        /**
         * URI reports an absent port as -1, which becomes null here.
         */
        return Endpoint(host, uri.port.takeIf { it >= 0 })
    }

    @JvmStatic
    fun dispatch(action: Runnable) {
        // A new main-looper Handler is made on each call, and the action runs later on the main
        // thread, never before dispatch returns.
        Handler(Looper.getMainLooper()).post(action)
    }
}
