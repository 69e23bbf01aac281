/*
 * Coroutine bodies for a UDP client's connection setup, a selector manager's loop, and both
 * directions of a TLS exchange. connectionJob checks an address, builds a SignInStore session,
 * connects it and starts the client's channel, reporting each stage through
 * SocketAddressParser.dispatch. handshakeReader feeds handshake messages from tls.input into the
 * digest and on to consumers. recordWriter writes records out and switches to encryption after
 * ChangeCipherSpec.
 */
package app.udp

import android.util.Log
import app.codec.FrameCodec
import app.record.writeRecord
import app.tls.TlsHandshake
import app.tls.TlsRecord
import app.tls.TlsSocket
import io.ktor.network.tls.TLSHandshakeType
import io.ktor.network.tls.TLSRecordType
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.core.ByteReadPacketEmpty
import io.ktor.utils.io.core.copy
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.core.writePacket
import java.net.URISyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import net.SocketAddressParser
import signin.SignInStore

/**
 * Resolves [address], opens a session for it and hands that session to the client's channel.
 * Every outcome is reported back to [client] through [SocketAddressParser.dispatch].
 */
internal fun connectionJob(address: String?, client: UdpClient): suspend CoroutineScope.() -> Unit = connect@{
    // A null address is reported with code 1 before client.address is assigned, so the previous
    // address is kept.
    if (address == null) {
        client.connected = false
        SocketAddressParser.dispatch(UdpClientAction(client, 1))
        return@connect
    }
    client.address = address
    SocketAddressParser.dispatch(UdpClientValueAction(client, 0, address))

    // A parse failure (code 2) or a missing port (code 3) marks the client disconnected and
    // returns before any session exists.
    val endpoint = try {
        SocketAddressParser.parse(address, client.defaultScheme)
    } catch (exc: URISyntaxException) {
        client.connected = false
        SocketAddressParser.dispatch(UdpClientAction(client, 2))
        return@connect
    }

    val hostname = endpoint.host
    val port = endpoint.port ?: run {
        client.connected = false
        SocketAddressParser.dispatch(UdpClientAction(client, 3))
        return@connect
    }

    // runCatching turns any exception from session creation, connect or channel start into the
    // error report below, with code 1, instead of letting it propagate.
    val result = runCatching {
        val signInStore = SignInStore(client.config, hostname, FrameCodec.castTypeOf(hostname), port, client.listener)
        // The session is stored before connect, so it remains on the client even if connect
        // throws; the channel then reads it back from client.session.
        client.session = signInStore
        signInStore.connector.connect()
        val channel = client.channel
        channel.session = client.session as SignInStore
        channel.start()
        SocketAddressParser.dispatch(UdpClientAction(client, 4))
    }
    val error = result.exceptionOrNull() ?: return@connect
    Log.e("UdpClient", "connection error", error)
    SocketAddressParser.dispatch(UdpClientValueAction(client, 1, error))
}

/**
 * Opens a selector for [manager] and runs its processing loop; once the loop ends, every
 * pending interest is failed because the selector is gone.
 */
internal fun selectorLoop(manager: ActorSelectorManager): suspend CoroutineScope.() -> Unit = {
    val selector = manager.provider.openSelector() ?: error("openSelector() = null")
    ActorSelectorManager.setSelector(manager, selector)

    selector.use {
        try {
            // If process throws, the exception is not rethrown but passed as the cause to waiting
            // suspensions; the finally block then repeats the shutdown with a null cause.
            ActorSelectorManager.process(manager, manager.selectionQueue, selector)
        } catch (exc: Throwable) {
            ActorSelectorManager.markClosed(manager)
            manager.selectionQueue.close()
            ActorSelectorManager.failAllSuspensions(selector, exc)
        } finally {
            ActorSelectorManager.markClosed(manager)
            manager.selectionQueue.close()
            ActorSelectorManager.setSelector(manager, null)
            ActorSelectorManager.failAllSuspensions(selector, null)
        }

        // Runs after the finally block while the selector is still open inside use; each interest
        // left in the closed queue fails with ClosedSendChannelException.
        while (true) {
            val interest = manager.selectionQueue.removeFirstOrNull() ?: break
            ActorSelectorManager.failSuspensions(interest, ClosedSendChannelException("Failed to apply interest: selector closed"))
        }
    }
}

/**
 * Splits incoming handshake records into single handshake messages, adds every message except
 * hello requests and the finished message to the handshake digest, and sends them on until
 * the finished message has been sent.
 */
internal fun handshakeReader(tls: TlsSocket): suspend ProducerScope<TlsHandshake>.() -> Unit = handshakes@{
    while (true) {
        val record: TlsRecord = tls.input.receive()
        val packet = record.packet
        if (record.type != TLSRecordType.Handshake) {
            packet.close()
            error("TLS handshake expected, got ${record.type}")
        }

        while (!packet.exhausted()) {
            val message = TlsHandshake()
            message.type = TLSHandshakeType.HelloRequest
            message.packet = ByteReadPacketEmpty

            // upper 8 bits carry the handshake type, lower 24 bits the body length
            val header = packet.readInt()
            val typeCode = header ushr 24
            // Example: header 0x0200004A gives type code 0x02 and a 74-byte (0x4A) body. A code
            // with no matching TLSHandshakeType is rejected.
            val type = if (typeCode in 0 until 256) TLSHandshakeType.entries.firstOrNull { it.code == typeCode } else null
            if (type == null) {
                throw IllegalArgumentException("Invalid TLS handshake type code: $typeCode")
            }
            message.type = type

            val body = Buffer()
            val bytes = packet.readByteArray(header and 0xffffff)
            body.writeFully(bytes, 0, bytes.size)
            message.packet = body

            // Hello requests are dropped here, so they are neither digested nor sent.
            if (message.type == TLSHandshakeType.HelloRequest) continue

            if (message.type != TLSHandshakeType.Finished) {
                check(message.type != TLSHandshakeType.HelloRequest)
                val framed = Buffer()
                // The header is rebuilt from the parsed type and body size so the digest receives
                // header plus body; copy() leaves message.packet unread for the consumer.
                framed.writeInt((message.type.code shl 24) or message.packet.remaining.toInt())
                if (message.packet.remaining > 0L) {
                    framed.writePacket(message.packet.copy())
                }
                tls.digest.transferFrom(framed)
            }

            // Finished is sent without being digested. The record packet is then closed and the
            // producer ends, even if bytes remain in that record.
            send(message)

            if (message.type == TLSHandshakeType.Finished) {
                packet.close()
                return@handshakes
            }
        }
    }
}

/**
 * Writes queued records to [output], encrypting them once a ChangeCipherSpec record has passed.
 * A failure while handling a record closes the channel with that failure.
 */
internal fun recordWriter(tls: TlsSocket, output: ByteWriteChannel): suspend ActorScope<TlsRecord>.() -> Unit = writer@{
    val records = channel.iterator()
    while (records.hasNext()) {
        val record = records.next()
        try {
            // tls.encrypted is read before the ChangeCipherSpec check, so that record is written
            // in the previous state and only later records are encrypted.
            val outgoing = if (tls.encrypted) tls.cipher.encrypt(record) else record
            if (record.type == TLSRecordType.ChangeCipherSpec) {
                tls.encrypted = true
            }
            writeRecord(output, outgoing)
        } catch (exc: Throwable) {
            // Closing the actor's channel with the failure ends this loop, and later sends to the
            // channel fail.
            channel.close(exc)
            return@writer
        }
    }
}
