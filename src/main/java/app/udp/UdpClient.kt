/*
 * Holds one UDP streaming target. connect marks the client connected and launches the connection
 * job on an IO scope, while reconnect stops sending, closes the current connector and connects to
 * the same address again. channel carries the packets once a session is up.
 */
package app.udp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import signin.SignInStore
import transport.TransportType

/** Streams to a UDP address; every connect outcome is reported to [listener] on the main thread. */
class UdpClient(val listener: Listener?) {
    interface Listener {
        fun onConnectionStarted(address: String)
        fun onConnectionSuccess()
        fun onConnectionFailed(reason: String)
    }

    val defaultScheme = "udp"
    var config = TransportType.UDP
    private val scope = CoroutineScope(Dispatchers.IO)
    val channel = UdpChannel(scope)

    /** Set while a connection is wanted, cleared when one cannot be made. */
    @Volatile
    var connected = false
    var address: String? = null
    var session: SignInStore? = null
    var job: Job? = null

    /** Connects to [address] unless already connected; a retry connects again anyway. */
    fun connect(address: String?, isRetry: Boolean = false) {
        if (connected && !isRetry) return
        // Set before the job starts, so a second call returns early while this attempt is still
        // running.
        connected = true
        job = scope.launch(block = connectionJob(address, this))
    }

    /** Closes the current session and connects again to the last address. */
    suspend fun reconnect(isRetry: Boolean) {
        channel.stop()
        session?.connector?.close()
        // With isRetry false and connected still true, connect returns without making a new
        // attempt.
        connect(address, isRetry)
    }
}
