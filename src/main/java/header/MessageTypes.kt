package header

import java.io.IOException

object MessageTypes {
    @JvmStatic
    @Throws(IOException::class)
    fun fromValue(value: Int): MessageType =
        MessageType.entries.firstOrNull { it.value == value } ?: throw IOException("Unknown rtmp message type value: $value")
}
