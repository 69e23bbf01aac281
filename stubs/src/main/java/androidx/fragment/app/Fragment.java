/* Stand-in for AndroidX's Fragment (an AAR Maven cannot put on the class path); fragment.FragmentException only keeps it. */
package androidx.fragment.app;

/**
 * Has none of AndroidX Fragment's members, so code can only name the type.
 */
public class Fragment {
}
