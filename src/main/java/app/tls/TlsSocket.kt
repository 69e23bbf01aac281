/*
 * Holds the state of one TLS connection: records from the peer arrive on input and handshake
 * messages collect in digest. As a CoroutineScope over the given context, any work launched from
 * it is tied to that context's job, and closed lets callers wait until close_notify is out.
 * TlsRecord and TlsHandshake are the plain carriers for both directions, and writeRecord puts a
 * record on the wire.
 */
package app.tls

import io.ktor.network.tls.TLSHandshakeType
import io.ktor.network.tls.TLSRecordType
import io.ktor.network.tls.TLSVersion
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.io.Buffer
import kotlinx.io.Source
import kotlin.coroutines.CoroutineContext

/**
 * One TLS session over a raw connection: the records read from the peer, the handshake digest,
 * the record cipher agreed by the handshake and whether outgoing records are encrypted yet.
 */
class TlsSocket(
    val input: ReceiveChannel<TlsRecord>,
    cipher: () -> TlsCipher,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {
    /** Every handshake message so far, each framed with its type and length. */
    val digest = Buffer()

    /** Set once ChangeCipherSpec has been written; later records go out encrypted. */
    @Volatile
    var encrypted = false

    /**
     * The factory runs only on first access, so the cipher need not exist until the first record
     * that uses it.
     */
    val cipher: TlsCipher by lazy(cipher)

    /** Completed once close_notify has been sent. */
    val closed: CompletableJob = Job()
}

/** Encrypts a record with the session keys. */
fun interface TlsCipher {
    fun encrypt(record: TlsRecord): TlsRecord
}

/** One TLS record: its content type, protocol version and body. */
class TlsRecord(
    val type: TLSRecordType = TLSRecordType.Handshake,
    val version: TLSVersion = TLSVersion.TLS12,
    val packet: Source = Buffer(),
)

/** One handshake message: its type and body. */
class TlsHandshake {
    var type = TLSHandshakeType.HelloRequest
    var packet: Source = Buffer()
}
