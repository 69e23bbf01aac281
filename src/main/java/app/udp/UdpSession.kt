/*
 * Wraps a UdpClient for the retry logic: the target and the connected flag live on the client, and
 * setActive starts or stops its send channel.
 */
package app.udp

/** Retries a UDP client's connection; StatsReporter kinds 1 and 4 run one retry each. */
class UdpSession(val client: UdpClient) {
    @Volatile
    var retries = 3

    val target: String?
        get() = client.address

    fun setConnected(connected: Boolean) {
        client.connected = connected
    }

    /** Starts or stops sending. */
    fun setActive(active: Boolean) {
        if (active) client.channel.start() else client.channel.stop()
    }

    fun connect(target: String?, isRetry: Boolean) = client.connect(target, isRetry)
}
