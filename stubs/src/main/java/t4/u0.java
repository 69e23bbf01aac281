/* Stand-in for a shrunk kotlinx.coroutines class (IncompleteStateBox, private in kotlinx): a final state that is itself incomplete. */
package t4;

public final class u0 {
    public final t0_2 a;

    public u0(t0_2 state) {
        this.a = state;
    }
}
