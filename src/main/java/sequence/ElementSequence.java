package sequence;

/**
 * A sequence of elements: kotlin.sequences.Sequence, so Kotlin code can take it as one.
 */
public interface ElementSequence extends kotlin.sequences.Sequence<Object> {
}
