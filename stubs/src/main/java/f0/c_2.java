/* Stand-in for Play Services' shrunk Feature (sign-in services are not rebuilt). */
package f0;

/** A named, versioned API feature a call needs. */
public final class c_2 {
    public final String a;
    public final long b;

    public c_2(String a, long b) {
        this.a = a;
        this.b = b;
    }
}
