/*
 * Drains a packet channel into the transport of session while started. stop cancels the drain, but
 * undelivered packets stay in the unlimited channel and go out on the next start.
 */
package app.udp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import signin.SignInStore

/** Sends queued packets over the session's transport once started. */
class UdpChannel(private val scope: CoroutineScope) {
    var session: SignInStore? = null
    val packets = Channel<ByteArray>(Channel.UNLIMITED)
    private var job: Job? = null

    /** Ends the sender before this one, so packets go out through the current transport only. */
    fun start() {
        stop()
        // Throws when session is null, and the transport is read only once, so a later change of
        // connector needs a new start.
        val transport = session!!.connector
        job = scope.launch {
            for (packet in packets) transport.write(packet)
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
