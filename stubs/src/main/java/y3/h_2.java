/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package y3;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** kotlin.coroutines.CoroutineContext: i = get, h = fold. */
public interface h_2 extends CoroutineContext {
    default Object i(CoroutineContext.Key key) {
        return get(key);
    }

    default Object h(Object initial, Function2 operation) {
        return fold(initial, operation);
    }
}
