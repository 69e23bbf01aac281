/* Stand-in for AndroidX's shrunk FragmentManagerViewModel: the ViewModel FrameCodec.create returns. */
package androidx.fragment.app;

public final class i0_2 extends androidx.lifecycle.ViewModel {
    /** Whether the fragment state is saved automatically. */
    public final boolean a;

    public i0_2(boolean stateAutomaticallySaved) {
        this.a = stateAutomaticallySaved;
    }
}
