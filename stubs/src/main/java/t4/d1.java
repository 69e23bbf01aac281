/* Stand-in for a shrunk kotlinx.coroutines suspend lambda: a sequence builder's block, suspend SequenceScope.() -> Unit. */
package t4;

/** invoke(scope, continuation), as kotlin.sequences.SequenceScope's builder blocks are called. */
public interface d1 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
