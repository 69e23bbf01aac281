/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package x3;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** kotlin.coroutines.intrinsics: c = createCoroutineUnintercepted(receiver, completion). */
public final class h_2 {
    private h_2() {
    }

    public static Continuation c(Function2 block, Object receiver, Continuation completion) {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }
}
