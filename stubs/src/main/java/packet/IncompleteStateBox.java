/* Stand-in for a shrunk kotlinx.coroutines class (IncompleteStateBox, private in kotlinx): a final state that is itself incomplete. */
package packet;

import kotlinx.coroutines.Incomplete;

public final class IncompleteStateBox {
    public final Incomplete state;

    public IncompleteStateBox(Incomplete state) {
        this.state = state;
    }
}
