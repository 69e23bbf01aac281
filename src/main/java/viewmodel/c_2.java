package viewmodel;

/**
 * Base of the hand-written continuations: each keeps the caller's completion and resumes its
 * owner from h once a suspended call answers.
 */
public abstract class c_2 {
    public final c_2 completion;

    public c_2(c_2 completion) {
        this.completion = completion;
    }

    public abstract Object h(Object result) throws Exception;
}
