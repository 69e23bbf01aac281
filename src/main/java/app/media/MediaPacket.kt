/*
 * Carries one frame through the send queue and the packetizer; Payload.length always reads the
 * current array size rather than a stored count.
 */
package app.media

/** One encoded frame (or the FLV tag body made from it); timestamp in ms from the stream start. */
class MediaPacket(val kind: Kind, val payload: Payload, val timestamp: Long, val keyFrame: Boolean = false) {
    enum class Kind { VIDEO, AUDIO }

    class Payload(val data: ByteArray) {
        val length: Int get() = data.size
    }
}
