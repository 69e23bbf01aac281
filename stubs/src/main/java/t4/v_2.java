/* Replacement for a shrunk kotlinx.coroutines class the app links with; it hands on to kotlinx's CoroutineName. */
package t4;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineName;

/** CoroutineName(name): a context element that puts kotlinx's own CoroutineName into any context it joins. */
public final class v_2 implements y3.f_2 {
    public final CoroutineName a;

    public v_2(String name) {
        this.a = new CoroutineName(name);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return a.getKey();
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return a.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return a.fold(initial, operation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return a.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return a.plus(y3.i_2.c(context));
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
