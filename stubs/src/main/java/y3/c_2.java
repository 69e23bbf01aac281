/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package y3;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** kotlin.coroutines.Continuation: e = context, j = resumeWith (a failure is a w3.c_2). */
public interface c_2 extends Continuation<Object> {
    h_2 e();

    void j(Object result);

    @Override
    default CoroutineContext getContext() {
        return i_2.c(e());
    }

    @Override
    default void resumeWith(Object result) {
        j(result instanceof Result.Failure ? new w3.c_2(((Result.Failure) result).exception) : result);
    }

    /** The result as the stdlib's Result holds it. */
    static Object k(Object result) {
        return result instanceof w3.c_2 ? kotlin.ResultKt.createFailure(((w3.c_2) result).a) : result;
    }
}
