/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package packet;

/** kotlin.collections.AbstractList: a() is the size. */
public abstract class d extends kotlin.collections.AbstractList {
    protected d(int unused) {
    }

    public abstract int a();

    @Override
    public final int getSize() {
        return a();
    }
}
