/*
 * Turns each connect outcome into one listener call, run as a Runnable; nothing happens when the
 * client has no listener. Kinds 1 and 2 share one message, and any kind other than 1, 2 and 3
 * reports success.
 */
package app.udp

/**
 * Reports a connect outcome to the client's listener: 1 no address, 2 bad address, 3 no port,
 * 4 connected.
 */
class UdpClientAction(private val client: UdpClient, private val kind: Int) : Runnable {
    override fun run() {
        val listener = client.listener ?: return
        when (kind) {
            1, 2 -> listener.onConnectionFailed("Not a UDP address; give udp://host:port")
            3 -> listener.onConnectionFailed("The UDP address has no port")
            else -> listener.onConnectionSuccess()
        }
    }
}

/** Reports a connect step with its value: 0 started (the address), 1 failed (the error). */
class UdpClientValueAction(private val client: UdpClient, private val kind: Int, private val value: Any) : Runnable {
    override fun run() {
        val listener = client.listener ?: return
        if (kind == 0) {
            listener.onConnectionStarted(value as String)
        } else {
            // value must be a Throwable here, or the cast throws.
            listener.onConnectionFailed("Stream not set up: ${(value as Throwable).message}")
        }
    }
}
