// Stand-in for a shrunk suspend lambda of the RTMP sender: writes one packetized frame through its client.
package io.ktor.utils.io

import app.media.MediaPacket
import app.protocol.PacketType
import app.stream.StreamClient

class u_2(private val client: StreamClient, completion: Any?) {
    suspend operator fun invoke(channel: PacketType, packet: MediaPacket) = client.write(channel, packet)
}
