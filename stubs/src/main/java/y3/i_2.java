/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package y3;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/** kotlin.coroutines.EmptyCoroutineContext (b), and any other stdlib context seen as an h_2. */
public final class i_2 implements h_2 {
    public static final i_2 b = new i_2(EmptyCoroutineContext.INSTANCE);
    public final CoroutineContext c;

    private i_2(CoroutineContext context) {
        this.c = context;
    }

    /** The context as an h_2: itself when it is one, b when empty, else wrapped. */
    public static h_2 a(CoroutineContext context) {
        return context instanceof h_2 ? (h_2) context : context == EmptyCoroutineContext.INSTANCE ? b : new i_2(context);
    }

    /** The stdlib context an h_2 stands for. */
    public static CoroutineContext c(CoroutineContext context) {
        return context instanceof i_2 ? ((i_2) context).c : context;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return c.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return c.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return c.plus(c(context));
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return c.minusKey(key);
    }

    @Override
    public String toString() {
        return c.toString();
    }
}
