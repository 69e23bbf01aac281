/* Stand-in for a shrunk Kotlin runtime class (kotlin.coroutines.intrinsics.CoroutineSingletons) the app's own continuations use. */
package z3;

/** COROUTINE_SUSPENDED: what a suspending call returns when it has not finished yet. */
public enum a_2 {
    COROUTINE_SUSPENDED
}
