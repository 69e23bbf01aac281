package continuation;

import viewmodel.c_2;

public final class LookupContinuation extends c_2 {
    public int label;
    public final KeyStoreHelper owner;
    public Object result;

    public LookupContinuation(KeyStoreHelper owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result and resumes the suspended call.
    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // Sets the top bit of label, keeping the other bits, then re-enters lookup.
        this.label |= Integer.MIN_VALUE;
        return this.owner.lookup(this);
    }
}
