/*
 * Holds the state that ChainOperation.execute needs across a suspension: the resume label, the
 * index, the current element and the last result.
 */
package continuation;

import chain.ChainElement;

public final class ChainContinuation extends BaseContinuation {
    public int index;
    public final ChainOperation owner;
    public int label;
    public ChainElement element;
    public Object result;

    public ChainContinuation(ChainOperation owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    // Stores the result and resumes the suspended call.
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the label so that execute sees a resumed call rather than a
        // fresh one.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
