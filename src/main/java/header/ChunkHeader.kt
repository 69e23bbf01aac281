package header

/** A chunk's basic header with the message header fields it carries or inherits. */
class ChunkHeader(val basicHeader: BasicHeader) {
    var timestamp = 0
    var messageLength = 0
    var messageType: MessageType? = null
    var messageStreamId = 0
    // Whether the header carried the 4-byte extended timestamp field.
    var extended = false
}
