/* Stand-in for Play Services' shrunk authorization client options (sign-in services are not rebuilt). */
package c0;

/** Client options; the app uses the defaults. */
public final class b_2 {
}
