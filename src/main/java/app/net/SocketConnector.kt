/*
 * Runs one of three suspendable jobs, picked by label. Label 0 starts stats reporting for a
 * Session in a launched coroutine and then runs the session loop. Label 1 hands a media packet to
 * the video or audio packetizer, with a FrameWriter callback. Any other label sends a close_notify
 * alert on a TLS channel and closes it. invoke builds a fresh instance through create and runs
 * invokeSuspend once on that copy.
 */
package app.net

import app.media.MediaPacket
import app.record.writeRecord
import app.stream.FrameWriter
import app.stream.SendCallback
import app.stream.StreamClient
import app.tls.TlsRecord
import app.tls.TlsSocket
import io.ktor.network.tls.TLSRecordType
import io.ktor.network.tls.TLSVersion
import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.io.Buffer

internal class SocketConnector(
    private val label: Int,
    private val receiver: Any,
    private var parameter: Any?,
) {
    /**
     * For labels 0 and 1 the first argument becomes the copy's parameter: the coroutine scope for
     * label 0, the packet for label 1.
     */
    suspend operator fun invoke(scope: Any, unused: Any?): Any? =
        create(scope, unused).invokeSuspend(Unit)

    // The TLS variant keeps its socket; the others take the invocation argument
    fun create(value: Any?, completion: Any?): SocketConnector =
        SocketConnector(label, receiver, if (label == 0 || label == 1) value else parameter)

    suspend fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                val client = receiver as Session
                val scope = parameter as CoroutineScope
                // Reporting runs as a separate coroutine in the given scope, so it keeps sampling
                // while runLoop suspends this one.
                scope.launch {
                    StatsReporter(0, client, 0L)(this, null)
                }
                // Clearing parameter drops this instance's reference to the scope before the loop.
                parameter = null
                client.runLoop()
                return Unit
            }
            1 -> {
                val packet = parameter as MediaPacket?
                val client = receiver as StreamClient
                val writer = FrameWriter(client, null)
                parameter = null
                if (packet != null) {
                    // Ordinal 0 goes to video and 1 to audio, and any other kind throws. A null
                    // packet sends nothing.
                    when (packet.kind.ordinal) {
                        0 -> client.videoPacketizer.send(packet, SendCallback(writer, null, 0))
                        1 -> client.audioPacketizer.send(packet, SendCallback(writer, null, 1))
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                return Unit
            }
            else -> {
                val channel = receiver as ByteWriteChannel
                val tls = parameter as TlsSocket
                try {
                    // Warning-level close_notify alert
                    val body = Buffer()
                    body.writeByte(1)
                    body.writeByte(0)
                    val alert = TlsRecord(TLSRecordType.Alert, TLSVersion.TLS12, body)
                    // Once encryption is on, the alert goes through the session cipher; before
                    // that it is written in plaintext.
                    val record = if (tls.encrypted) tls.cipher.encrypt(alert) else alert
                    writeRecord(channel, record)
                    channel.flushAndClose()
                } finally {
                    // Completing closed in finally releases waiters even when encrypting, writing
                    // or flushing throws, and the exception still propagates.
                    tls.closed.complete()
                }
                return Unit
            }
        }
    }
}
