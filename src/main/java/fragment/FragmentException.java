package fragment;

import androidx.fragment.app.p_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unchecked exception that also keeps the fragment it was raised for.
 */
public final class FragmentException extends RuntimeException {

    public final p_2 fragment;

    public FragmentException(p_2 fragment, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }
}
