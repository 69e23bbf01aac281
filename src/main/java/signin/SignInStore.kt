/*
 * Holds a UDP client session's host, port and listener, and creates its transport once, in the
 * constructor, through FrameCodec.createTransport.
 */
package signin

import app.codec.FrameCodec
import app.udp.UdpClient
import transport.CastType
import transport.Transport
import transport.TransportType

/** The UDP client's session: the transport to [host]:[port] that FrameCodec builds for [type]. */
class SignInStore(
    type: TransportType,
    val host: String,
    castType: CastType,
    val port: Int,
    val listener: UdpClient.Listener?,
) {
    val connector: Transport = FrameCodec.createTransport(type, host, port, 5000L, castType = castType)
}
