/* Replacement for a shrunk Kotlin runtime lambda class the app links with; it hands on to kotlin-stdlib. */
package continuation;

import kotlin.coroutines.CoroutineContext;

/** Kind 9: the fold step of CoroutineContext.plus, adding one element to the context built so far. */
public final class ContextFoldStep implements kotlin.jvm.functions.Function2 {
    public final int kind;

    public ContextFoldStep(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return ((CoroutineContext) acc).plus((CoroutineContext) element);
    }
}
