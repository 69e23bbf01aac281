/*
 * Holds the resume label and the last result while KeyStoreHelper.lookup is suspended.
 */
package continuation;

public final class LookupContinuation extends BaseContinuation {
    public int label;
    public final KeyStoreHelper owner;
    public Object result;

    public LookupContinuation(KeyStoreHelper owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result and resumes the suspended call.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on the label tells lookup to resume from its saved state instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.lookup(this);
    }
}
