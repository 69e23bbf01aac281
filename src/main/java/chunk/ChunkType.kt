package chunk

/** RTMP chunk format (fmt), the top two bits of a chunk's basic header. */
enum class ChunkType(val value: Int) {
    // Full message header: timestamp, length, type and stream id.
    TYPE_0(0),
    // Same stream id: timestamp delta, length and type.
    TYPE_1(1),
    // Same stream id, length and type: timestamp delta only.
    TYPE_2(2),
    // No message header; everything comes from the previous chunk on the stream.
    TYPE_3(3)
}
