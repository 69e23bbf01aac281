package header

/** A chunk's basic header with the message header fields it carries or inherits. */
class ChunkHeader(val basicHeader: BasicHeader) {
    var timestamp = 0
    var messageLength = 0
    var messageType: MessageType? = null
    var messageStreamId = 0
}
