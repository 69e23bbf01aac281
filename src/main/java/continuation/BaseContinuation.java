package continuation;

/**
 * Base of the hand-written continuations: each keeps the caller's completion and resumes its
 * owner from invokeSuspend once a suspended call answers.
 */
public abstract class BaseContinuation {
    public final BaseContinuation completion;

    public BaseContinuation(BaseContinuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result) throws Exception;
}
