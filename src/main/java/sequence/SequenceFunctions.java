package sequence;

/**
 * Base of the sequence helpers (SequenceLists); it holds no members of its own.
 */
public abstract class SequenceFunctions {
}
