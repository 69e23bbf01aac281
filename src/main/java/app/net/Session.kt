/*
 * Runs one outgoing media link. submit puts packets into a bounded queue, start launches the work
 * on a fresh IO scope, and stop cancels that scope and empties the queue. Subclasses supply
 * runLoop to drain the queue and add what they send to bytesSent.
 */
package app.net

import app.media.MediaPacket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * Sender base: queued media goes out through runLoop while running; StatsReporter kind 0 runs
 * beside it and reports the bitrate once a second.
 */
abstract class Session(val tag: String, onBitrate: (Long) -> Unit) {
    @Volatile
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    var running = false

    val bytesSent = AtomicLong()
    val submitted = AtomicLong()
    val sendQueue = SendQueue()
    val bitrateEstimator = BitrateEstimator(onBitrate)
    val sufficiencyHolder = SufficiencyHolder()

    abstract suspend fun runLoop()

    fun start() {
        running = true
        // A cancelled scope cannot launch again, so every start after a stop needs a new scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        this.scope = scope
        scope.launch { SocketConnector(0, this@Session, null)(this, null) }
    }

    fun stop() {
        running = false
        scope.cancel()
        // The queue is cleared after the cancel so that frames left from the old run are not sent
        // after a later start.
        sendQueue.queue.clear()
    }

    // Frames that find the queue full are dropped.
    fun submit(packet: MediaPacket) {
        if (running && sendQueue.queue.offer(packet)) {
            submitted.incrementAndGet()
        }
    }

    class SendQueue {
        val queue = LinkedBlockingQueue<MediaPacket>(400)
    }

    class BitrateEstimator(private val onBitrate: (Long) -> Unit) {
        // What the link has carried, smoothed over about four readings, in bits per second.
        @Volatile
        var targetBitrate = 0L

        fun estimate(bits: Long) {
            // Example: readings of 1000 and then 2000 give 1000, then (3000 + 2000) / 4 = 1250;
            // the callback still gets the raw reading.
            targetBitrate = if (targetBitrate == 0L) bits else (3 * targetBitrate + bits) / 4
            onBitrate(bits)
        }
    }

    class SufficiencyHolder {
        @Volatile
        var sufficient = true

        // The link keeps up while the queue stays under a fifth full or drains within a second.
        fun estimateSufficiency(backlog: Long, bytesPerSecond: Long, submitted: Long, targetBitrate: Long, fillPercent: Float) {
            // Example: a queue 50 percent full with a 300000-byte backlog at 250000 bytes a second
            // is insufficient.
            sufficient = fillPercent < 20f || backlog <= bytesPerSecond
        }
    }
}
