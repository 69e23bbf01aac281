/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package j4;

/** kotlin.jvm.functions.Function1, as the app's Java code implements it; Kotlin callers take it as (Any?) -> Unit. */
public interface l_2 extends kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
    Object f(Object value);

    @Override
    default kotlin.Unit invoke(Object value) {
        f(value);
        return kotlin.Unit.INSTANCE;
    }
}
