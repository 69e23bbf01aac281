/*
 * Builds suspending coroutine bodies that each wrap a single call: reconnecting a UDP client,
 * synchronizing, writing a value to a device output, or taking a token. Nothing runs until a
 * caller launches the lambda in a CoroutineScope.
 */
package app.udp

import device.DeviceConnection
import kotlinx.coroutines.CoroutineScope
import security.TokenSource
import sync.SyncManager

internal fun reconnectJob(client: UdpClient): suspend CoroutineScope.() -> Unit = {
    client.reconnect(true)
}

internal fun synchronizeJob(syncManager: SyncManager): suspend CoroutineScope.() -> Unit = {
    syncManager.synchronize()
}

internal fun writeJob(connection: DeviceConnection, value: Int): suspend CoroutineScope.() -> Unit = {
    connection.output.write(value)
}

/** Waits for the next token and keeps its first 32 characters. */
internal fun tokenJob(): suspend CoroutineScope.() -> String = {
    TokenSource.tokens.receive().substring(0, 32)
}
