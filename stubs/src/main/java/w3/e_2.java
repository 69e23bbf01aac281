/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package w3;

/** kotlin.SynchronizedLazyImpl: hands on to kotlin.LazyKt.lazy. */
public final class e_2 implements kotlin.Lazy<Object> {
    private final kotlin.Lazy<Object> lazy;

    public e_2(j4.a_2 initializer) {
        this.lazy = kotlin.LazyKt.lazy(initializer);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
