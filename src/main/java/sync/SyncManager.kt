/*
 * Wraps action so that concurrent synchronize calls suspend on a mutex and run it one after
 * another.
 */
package sync

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs [action] one call at a time. */
class SyncManager(private val action: suspend () -> Unit) {
    private val mutex = Mutex()

    suspend fun synchronize() = mutex.withLock { action() }
}
