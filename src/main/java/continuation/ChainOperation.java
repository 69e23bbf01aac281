package continuation;

import chain.ChainElement;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Runs its elements in order, each on the value the one before gave (the first on the input), and returns the last
 * value. When an element suspends, its index and the element itself stay in the ChainContinuation; resuming that with
 * the element's value carries on from the next element.
 */
public final class ChainOperation {
    public final ChainElement[] elements;

    public ChainOperation(ChainElement... elements) {
        this.elements = elements;
    }

    public final Object execute(Object input, BaseContinuation continuation) {
        ChainContinuation frame;
        if (continuation instanceof ChainContinuation && (((ChainContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (ChainContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new ChainContinuation(this, continuation);
        }
        Object value;
        int index;
        switch (frame.label) {
            case 0:
                value = input;
                index = 0;
                break;
            case 1:
                value = frame.result;
                if (value instanceof Result.Failure) {
                    throw ChainOperation.<RuntimeException>sneakyThrow(((Result.Failure) value).exception);
                }
                index = frame.index + 1;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        for (; index < elements.length; index++) {
            ChainElement element = elements[index];
            frame.index = index;
            frame.element = element;
            frame.label = 1;
            value = element.run(value, frame);
            if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return value;
            }
        }
        return value;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
