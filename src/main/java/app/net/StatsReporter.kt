/*
 * Runs either a periodic stats loop for a Session or a delayed reconnect for stream, relay or UDP
 * sessions, picked by caseId. Case 0 samples about once a second while the session's scope is
 * active and the session is running. Each sample drains the sent-byte counter into the bitrate
 * estimator, measures the send queue's backlog and fill level, and reports these to the
 * sufficiency holder. The other cases decrement retries, mark the session disconnected or
 * inactive, wait bitrate milliseconds and reconnect to the stored target. The bitrate field thus
 * holds a delay in the reconnect cases and the last byte sample in case 0.
 */
package app.net

import android.util.Log
import app.relay.RelaySession
import app.stream.StreamSession
import app.udp.UdpSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds

internal class StatsReporter(
    private val caseId: Int,
    private val receiver: Any,
    private var bitrate: Long,
) {
    /**
     * create ignores both arguments, so each call runs a fresh copy with the same caseId, receiver
     * and bitrate.
     */
    suspend operator fun invoke(scope: Any, unused: Any?): Any? =
        create(scope, unused).invokeSuspend(Unit)

    fun create(value: Any?, completion: Any?): StatsReporter =
        StatsReporter(caseId, receiver, bitrate)

    suspend fun invokeSuspend(result: Any?): Any? {
        when (caseId) {
            0 -> {
                val session = receiver as Session
                while (true) {
                    // This is checked before each sample, so the loop ends at the next pass after
                    // the scope is cancelled or running turns false.
                    if (!session.scope.isActive || !session.running) {
                        return Unit
                    }
                    try {
                        // getAndSet(0) reads and resets in one step, so each counted byte lands in
                        // exactly one sampling window.
                        bitrate = session.bytesSent.getAndSet(0)
                        // Multiplying by 8 converts bytes to bits; for example, 125000 bytes gives
                        // 1000000.
                        session.bitrateEstimator.estimate(8 * bitrate)
                        var backlog = 0L
                        // The backlog is the sum of queued payload lengths, not the packet count.
                        for (packet in session.sendQueue.queue) {
                            backlog += packet.payload.length
                        }
                        val submitted = session.submitted.get()
                        val queue = session.sendQueue.queue
                        // Share of the 400 queue slots in use, in percent
                        val queued = queue.size.toFloat()
                        // With 100 packets queued, capacity is 300 + 100 = 400 and fill is 25
                        // percent. At 400 or more queued, capacity equals the queue size and fill
                        // reads 100.
                        val capacity = max(0, 400 - queue.size) + queued
                        val fillPercent = if (capacity <= 0.0f) 0.0f else queued / capacity * 100.0f
                        session.sufficiencyHolder.estimateSufficiency(
                            backlog,
                            bitrate,
                            submitted,
                            session.bitrateEstimator.targetBitrate,
                            fillPercent,
                        )
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the loop stops. Other failures are logged,
                        // and sampling resumes after the delay.
                        throw e
                    } catch (e: Exception) {
                        Log.e(session.tag, "bitrate/stats reporting failed", e)
                    }
                    delay(1000L)
                }
            }
            2 -> {
                val session = receiver as StreamSession
                // Retries are counted down before the wait, and connect runs after bitrate
                // milliseconds.
                session.retries--
                session.setConnected(false)
                delay(bitrate.milliseconds)
                session.connect(session.target, true)
                return Unit
            }
            3 -> {
                val session = receiver as RelaySession
                session.retries--
                session.setConnected(false)
                delay(bitrate.milliseconds)
                session.connect(session.target, true)
                return Unit
            }
            else -> {
                val session = receiver as UdpSession
                session.retries--
                if (caseId == 1) {
                    session.setConnected(false)
                } else {
                    session.setActive(false)
                }
                delay(bitrate.milliseconds)
                session.connect(session.target, true)
                return Unit
            }
        }
    }
}
