/*
 * Runs a Java Body as the suspend lambda of runBlocking in the empty context and returns its
 * result cast to the caller's type.
 */
package helpers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/** Runs a suspend call from Java. */
@SuppressWarnings("unchecked")
public final class Co {
    public interface Body {
        Object call(CoroutineScope scope, Continuation k) throws Exception;
    }

    public static <T> T run(Body body) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, k) -> {
            try {
                return body.call(s, k);
            } catch (Exception e) {
                // Checked exceptions are rethrown through sneaky's unchecked cast, so callers see
                // the original exception rather than a wrapper.
                return Co.<RuntimeException>sneaky(e);
            }
        });
    }

    static <E extends Exception> Object sneaky(Exception e) throws E {
        throw (E) e;
    }
}
