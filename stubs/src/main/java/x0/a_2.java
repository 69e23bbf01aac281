/* Stand-in for Play Services' shrunk OnCompleteListener (sign-in services are not rebuilt). */
package x0;

/** Told when a task completes. */
public interface a_2 {
    void d(e_2 task);
}
