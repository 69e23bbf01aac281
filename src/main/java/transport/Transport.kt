/*
 * Shared transport types. Connector's connect opens the link, and Transport adds write, close and
 * a timeout that TcpTransport applies when connecting.
 */
package transport

/** Opens a connection. */
interface Connector {
    suspend fun connect()
}

/** Which socket FrameCodec.createTransport builds. */
enum class TransportType { TCP, UDP }

/** How a host is addressed: FrameCodec.castTypeOf tells by its first octet. */
enum class CastType { UNICAST, MULTICAST, BROADCAST }

/** A connection to one host and port that sends bytes. */
abstract class Transport : Connector {
    /** Milliseconds a connect or read may take. */
    var timeout = 5000L

    /**
     * Called only after connect; both shown subclasses throw IOException otherwise.
     */
    abstract suspend fun write(bytes: ByteArray)

    abstract suspend fun close()
}
