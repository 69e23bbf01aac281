/* Stand-in for AndroidX's FragmentManagerViewModel: the ViewModel FrameCodec.create returns. */
package androidx.fragment.app;

public final class FragmentManagerViewModel extends androidx.lifecycle.ViewModel {
    /** Whether the fragment state is saved automatically. */
    public final boolean mStateAutomaticallySaved;

    public FragmentManagerViewModel(boolean stateAutomaticallySaved) {
        this.mStateAutomaticallySaved = stateAutomaticallySaved;
    }
}
