/*
 * An unbounded channel, so sending never suspends; receivers get tokens in sending order.
 */
package security

import kotlinx.coroutines.channels.Channel

/** Tokens handed over as they arrive. */
object TokenSource {
    val tokens = Channel<String>(Channel.UNLIMITED)
}
