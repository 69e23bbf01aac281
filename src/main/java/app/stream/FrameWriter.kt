// The RTMP sender's frame-writing step: writes one packetized frame through its client.
package app.stream

import app.media.MediaPacket
import app.protocol.PacketType

class FrameWriter(private val client: StreamClient, completion: Any?) {
    /**
     * client.write chooses the RTMP message type from channel and adds every byte written, chunk
     * headers included, to bytesSent.
     */
    suspend operator fun invoke(channel: PacketType, packet: MediaPacket) = client.write(channel, packet)
}
