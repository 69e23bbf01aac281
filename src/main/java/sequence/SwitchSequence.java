package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;

public final class SwitchSequence implements ElementSequence {
    public final int kind;
    public final Object source;

    public SwitchSequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                BuilderIterator builderIterator = new BuilderIterator();
                // Kind 0 needs source to be a Function2 (a suspend SequenceScope block) and stores
                // the result as the iterator's continuation.
                builderIterator.continuation = kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted((Function2) this.source, builderIterator, builderIterator);
                return builderIterator;
            default:
                // Returns source itself, so repeated calls share one iterator that may already be
                // exhausted.
                return (Iterator) this.source;
        }
    }
}
