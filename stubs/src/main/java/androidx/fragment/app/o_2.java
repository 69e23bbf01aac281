/* Replacement for a shrunk Kotlin runtime class the app links with; it hands on to kotlin-stdlib. */
package androidx.fragment.app;

/** kotlin.NoWhenBranchMatchedException. */
public class o_2 extends kotlin.NoWhenBranchMatchedException {
}
