/* Stand-in for a shrunk kotlinx.coroutines interface (Incomplete, internal in kotlinx): a job state that is not final yet. */
package t4;

public interface t0_2 {
}
