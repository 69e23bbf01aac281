package sequence;

import t4.d1;

import java.util.Iterator;

public final class SwitchSequence implements ElementSequence {
    public final int kind;
    public final Object source;

    public SwitchSequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                BuilderIterator builderIterator = new BuilderIterator();
                // Kind 0 needs source to be a d1 and stores the result as the iterator's
                // continuation.
                builderIterator.continuation = kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted((d1) obj, builderIterator, builderIterator);
                return builderIterator;
            default:
                // Returns source itself, so repeated calls share one iterator that may already be
                // exhausted.
                return (Iterator) obj;
        }
    }
}
