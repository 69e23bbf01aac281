package header

import app.codec.FrameCodec
import chunk.ChunkType

/** RTMP chunk basic header: chunk format and chunk stream id. */
class BasicHeader(val type: ChunkType, val chunkStreamId: Int) {
    companion object {
        @JvmField
        val codec = FrameCodec()
    }
}
