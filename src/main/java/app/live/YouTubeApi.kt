/*
 * Sends bearer-token requests to the YouTube Data API and parses the JSON replies. API failures
 * become IllegalStateException with the server's error message. youTubeRequest is the shared
 * transport; fetchBroadcastStatus and transitionBroadcast build their paths on it, and
 * ThumbnailUploader reuses apiRoot and urlEncode. executeAsync hands work to a single-thread
 * executor, so tasks submitted through it run one at a time, in order, off the calling thread.
 */
package app.live

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

import org.json.JSONObject

object YouTubeApi {
@JvmField val networkExecutor = Executors.newSingleThreadExecutor()
@JvmField val backgroundExecutor = Executors.newSingleThreadExecutor()
@JvmStatic fun urlEncode(value: String) = URLEncoder.encode(value, "UTF-8")
/**
 * This is read on every access, so setting the system property changes the host for all later
 * requests.
 */
val apiRoot: String get() = System.getProperty("youtube.api.root", "https://www.googleapis.com")
@JvmStatic fun executeAsync(task: () -> Any?,onSuccess: (Any?) -> Unit,onError: (Any?) -> Unit) {
// The task and both callbacks are wrapped and queued on networkExecutor, not run on the caller's
// thread.
val executorTask = DeferredActionRunnable(task, onError, onSuccess, 1)
networkExecutor.execute(executorTask)
}
@JvmStatic fun fetchBroadcastStatus(token: String, session: LiveSession): String {
val path = "liveBroadcasts?part=status,contentDetails&id=${urlEncode(session.broadcastId)}"
val items = youTubeRequest(token, "GET", path, null)
        .optJSONArray("items") ?: throw IllegalStateException("Broadcast unavailable on this YouTube channel")
if (items.length() == 0) throw IllegalStateException("Saved broadcast not found in this YouTube account")
val broadcast = items.getJSONObject(0)
val boundStream = broadcast.optJSONObject("contentDetails")?.optString("boundStreamId", "").orEmpty()
// Rejects the broadcast when its bound stream differs from the stream saved in the session, even
// though YouTube still returned it.
if (boundStream != session.streamId) throw IllegalStateException("Saved broadcast no longer uses the original stream")
return broadcast.optJSONObject("status")?.optString("lifeCycleStatus", "").orEmpty().ifBlank { throw IllegalStateException("YouTube did not return a broadcast status") }
    }
@JvmStatic fun youTubeRequest(token: String,method: String,path: String,requestJson: JSONObject?,): JSONObject {
// The path carries its own query string, so callers must URL-encode any values in it.
val uri ="${apiRoot}/youtube/v3/$path"
val connection = URL(uri).openConnection() as HttpURLConnection
try {
connection.requestMethod = method
connection.setRequestProperty("Authorization", "Bearer $token")
connection.setRequestProperty("Accept", "application/json")
connection.connectTimeout = 15000
connection.readTimeout = 20000
// A body is written only when JSON is given; GET lookups and transitions send none.
if (requestJson != null) {
connection.doOutput = true
connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
connection.outputStream.use { stream->
stream.write(requestJson.toString().toByteArray(Charsets.UTF_8))
    }
    }
val statusCode = connection.responseCode
// On failure the body comes from errorStream; a null stream yields an empty string.
val body = (if (statusCode in 200..299) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
if (statusCode !in 200..299) {
val message = runCatching { JSONObject(body).optJSONObject("error")?.optString("message") }.getOrNull().orEmpty().take(180)
throw IllegalStateException("YouTube API HTTP $statusCode: ${message.ifBlank { "request rejected" }}")
}
// A successful empty body yields an empty JSONObject instead of a parse error.
return if (body.isBlank()) JSONObject() else JSONObject(body)
}finally {connection.disconnect() } }
@JvmStatic fun transitionBroadcast(token: String, broadcastId: String, status: String) {
// Any other status throws IllegalArgumentException before a request is made. This restriction is
// also why status is put into the URL without encoding.
require(status in listOf("live", "complete"))
// The response is discarded; only HTTP failures reach the caller, as exceptions.
youTubeRequest(token, "POST", "liveBroadcasts/transition?id=${urlEncode(broadcastId)}&broadcastStatus=$status&part=status", null) } }
