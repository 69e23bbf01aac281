package sequence

/**
 * Iterates a TransformSequence: its initial value, then each value made from the one before, up to the first null.
 * kotlin-stdlib's generateSequence does the work.
 */
class TransformSequenceIterator(sequence: TransformSequence) :
    Iterator<Any> by generateSequence<Any>({ sequence.initialFunction.invoke() }, { sequence.nextFunction.invoke(it) }).iterator()
