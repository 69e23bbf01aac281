/*
 * Reads the thumbnail image saved on the activity and uploads its raw bytes to the YouTube
 * thumbnail endpoint for the session's broadcast. Only JPEG or PNG files from 1 byte to 5,000,000
 * bytes are sent. Because it implements () -> Unit, it can be passed as a task and run later.
 * Every failure surfaces as a thrown exception: IllegalStateException or the
 * IllegalArgumentException from require.
 */
package app.live

import `in`.zalravex.livestudio.MainActivity

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class ThumbnailUploader(private val session: LiveSession, private val activity: MainActivity, private val token: String) : () -> Unit {
    override fun invoke() {
        val thumbnail: Pair<ByteArray, String>? = activity.thumbnailUri?.let { uri ->
            val mime = activity.contentResolver.getType(uri)
            // An unsupported or unknown MIME type makes the let return null, so the caller sees
            // "Saved thumbnail unavailable" at the null check below rather than a format error.
            if (mime == null || mime !in listOf("image/jpeg", "image/png")) return@let null
            val out = ByteArrayOutputStream()
            (activity.contentResolver.openInputStream(uri) ?: throw IllegalStateException("Cannot read saved thumbnail")).use { input ->
                val buffer = ByteArray(16 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The size is checked before writing, so the buffer never passes the limit.
                    // For example, 4,990,000 bytes already held plus a 16,384-byte read gives
                    // 5,006,384, which fails.
                    require(out.size() + read <= 5_000_000) { "Thumbnail over 5 MB; use a smaller JPG/PNG" }
                    out.write(buffer, 0, read)
                }
            }
            require(out.size() > 0) { "Empty thumbnail" }
            Pair(out.toByteArray(), mime)
        }
        val selected = thumbnail ?: throw IllegalStateException("Saved thumbnail unavailable")
        val bytes = selected.first
        val mimeType = selected.second
        // Repeats the type and size rules on the unpacked pair, so the request below is only built
        // from valid data.
        require(mimeType == "image/jpeg" || mimeType == "image/png")
        require(bytes.isNotEmpty() && bytes.size <= 5_000_000)
        // uploadType=media sends the image bytes as the whole request body, and the broadcast id
        // is used as the videoId.
        val uri = "${YouTubeApi.apiRoot}/upload/youtube/v3/thumbnails/set?videoId=${YouTubeApi.urlEncode(session.broadcastId)}&uploadType=media"
        val connection = URL(uri).openConnection() as HttpURLConnection
        try {
            connection.apply {
                requestMethod = "POST"; setRequestProperty("Authorization", "Bearer $token")
                setRequestProperty("Content-Type", mimeType)
                setRequestProperty("Content-Length", bytes.size.toString())
                connectTimeout = 15000; readTimeout = 30000; doOutput = true
            }
            connection.outputStream.use { it.write(bytes) }
            val code = connection.responseCode
            if (code !in 200..299) {
                val text = (connection.errorStream?.bufferedReader()?.use { it.readText() }).orEmpty()
                // A non-JSON or empty error body gives a null message, so the generic rejection
                // text is used instead.
                val message = runCatching { JSONObject(text).optJSONObject("error")?.optString("message") }.getOrNull()
                throw IllegalStateException(
                    "Thumbnail upload HTTP $code: ${message?.take(100) ?: "YouTube rejected the image"}"
                )
            }
        } finally { connection.disconnect() }
    }
}
