/*
 * Abstract byte-stream socket whose suspending reads and writes a subclass supplies; ByteReader
 * reads header fields through readBytes. timeout starts at Long.MAX_VALUE, meaning no read limit,
 * until a caller sets it.
 */
package net.valroza

/** A byte stream socket; timeout is the read timeout in ms (Long.MAX_VALUE: none). */
abstract class SocketBase {
    var timeout = Long.MAX_VALUE

    abstract fun isConnected(): Boolean

    abstract suspend fun shutdown()

    abstract suspend fun open()

    abstract suspend fun flush()

    abstract suspend fun readBytes(n: Int): ByteArray

    abstract suspend fun readLine(): String?

    abstract suspend fun readFully(bytes: ByteArray)

    abstract suspend fun writeByte(b: Int)

    abstract suspend fun writeString(s: String)

    abstract suspend fun writeRange(bytes: ByteArray, offset: Int, length: Int)

    abstract suspend fun writeAll(bytes: ByteArray)
}
