/* Stand-in for Play Services' shrunk completion-listener entry (sign-in services are not rebuilt). */
package x0;

import java.util.concurrent.Executor;

/** A completion listener (b) and the executor it runs on (a). */
public final class d {
    public final Executor a;
    public final a_2 b;

    public d(Executor a, a_2 b) {
        this.a = a;
        this.b = b;
    }
}
