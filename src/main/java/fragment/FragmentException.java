package fragment;

import androidx.fragment.app.p_2;

import k4.h_2;

/**
 * Unchecked exception that also keeps the fragment it was raised for.
 */
public final class FragmentException extends RuntimeException {

    public final p_2 fragment;

    public FragmentException(p_2 fragment, String message) {
        super(message);
        h_2.e(fragment, "fragment");
        this.fragment = fragment;
    }
}
