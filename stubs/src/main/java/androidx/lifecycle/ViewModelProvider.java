/* Stand-in for AndroidX's ViewModelProvider: only the Factory contract FrameCodec implements. */
package androidx.lifecycle;

public class ViewModelProvider {
    /** Creates ViewModels of a requested class. */
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }
}
