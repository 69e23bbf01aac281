/* Stand-in for a shrunk kotlinx.coroutines class (IncompleteStateBox, private in kotlinx): a final state that is itself incomplete. */
package packet;

public final class IncompleteStateBox {
    public final kotlinx.coroutines.Incomplete state;

    public IncompleteStateBox(kotlinx.coroutines.Incomplete state) {
        this.state = state;
    }
}
