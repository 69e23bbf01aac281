package fragment;

import androidx.fragment.app.Fragment;

import k4.h_2;

/**
 * Unchecked exception that also keeps the fragment it was raised for.
 */
public final class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        h_2.e(fragment, "fragment");
        this.fragment = fragment;
    }
}
