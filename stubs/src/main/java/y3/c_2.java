/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package y3;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** kotlin.coroutines.Continuation: e = context, j = resumeWith (a failure is a Result.Failure). */
public interface c_2 extends Continuation<Object> {
    h_2 e();

    void j(Object result);

    @Override
    default CoroutineContext getContext() {
        return i_2.c(e());
    }

    @Override
    default void resumeWith(Object result) {
        j(result instanceof Result.Failure ? new Result.Failure(((Result.Failure) result).exception) : result);
    }

    /** The result as the stdlib's Result holds it. */
    static Object k(Object result) {
        return result instanceof Result.Failure ? kotlin.ResultKt.createFailure(((Result.Failure) result).exception) : result;
    }
}
