/* Stand-in for Play Services' shrunk TaskApiCall builder (sign-in services are not rebuilt). */
package h0;

/** A client call: needed features (a), auto-resolve flag (b), method key (c) and the call body (d, run with the client and the task). */
public final class j_2 {
    public f0.c_2[] a;
    public boolean b;
    public int c;
    public kotlin.jvm.functions.Function2 d;

    /** The built call; this builder holds all of it. */
    public j_2 a() {
        return this;
    }
}
