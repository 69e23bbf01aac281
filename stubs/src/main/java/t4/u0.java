/* Stand-in for a shrunk kotlinx.coroutines class (IncompleteStateBox, private in kotlinx): a final state that is itself incomplete. */
package t4;

public final class u0 {
    public final kotlinx.coroutines.Incomplete state;

    public u0(kotlinx.coroutines.Incomplete state) {
        this.state = state;
    }
}
