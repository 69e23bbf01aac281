/*
 * Sits between a Packetizer and FrameWriter; any kind other than 0 is sent as audio.
 */
package app.stream

import app.media.MediaPacket
import app.protocol.PacketType

/** Hands a packetized frame to the writer on the video (kind 0) or audio (kind 1) chunk stream. */
class SendCallback(private val writer: FrameWriter, completion: Any?, private val kind: Int) {
    suspend operator fun invoke(packet: MediaPacket) =
        writer(if (kind == 0) PacketType.VIDEO else PacketType.AUDIO, packet)
}
