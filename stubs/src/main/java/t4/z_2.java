/* Replacement for a shrunk kotlinx.coroutines class the app links with; it hands on to kotlinx-coroutines. */
package t4;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** BuildersKt.launch (p). */
public final class z_2 {
    private z_2() {
    }

    /** launch(scope, context, start, block) with Kotlin's default-argument mask: bit 0 context, bit 1 start. */
    public static kotlinx.coroutines.Job p(Object scope, Object context, Object block, int flags) {
        CoroutineContext coroutineContext = (flags & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : y3.i_2.c((CoroutineContext) context);
        return kotlinx.coroutines.BuildersKt.launch((CoroutineScope) scope, coroutineContext, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) block);
    }
}
