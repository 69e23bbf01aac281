/*
 * Unchecked exception that carries the Fragment it concerns together with its message.
 */
package fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        // The null check runs after super, so a null fragment fails even though the message was
        // already set.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}
