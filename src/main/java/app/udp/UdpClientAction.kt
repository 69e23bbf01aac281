package app.udp

/**
 * Reports a connect outcome to the client's listener: 1 no address, 2 bad address, 3 no port,
 * 4 connected.
 */
class UdpClientAction(private val client: UdpClient, private val kind: Int) : Runnable {
    override fun run() {
        val listener = client.listener ?: return
        when (kind) {
            1, 2 -> listener.onConnectionFailed("Endpoint malformed, should be: udp://ip:port")
            3 -> listener.onConnectionFailed("Endpoint malformed, port is required")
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
            listener.onConnectionFailed("Error configure stream, ${(value as Throwable).message}")
        }
    }
}
