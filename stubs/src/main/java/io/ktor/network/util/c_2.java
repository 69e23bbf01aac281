/* Replacement for ktor's shrunk write timeout guard; hands on to io.ktor.network.util.Timeout. */
package io.ktor.network.util;

public final class c_2 {
    public final Timeout timeout;

    public c_2(Timeout timeout) {
        this.timeout = timeout;
    }

    /** Starts the timeout before a write. */
    public void a() {
        timeout.start();
    }

    /** Stops it once the write returned. */
    public void b() {
        timeout.stop();
    }
}
