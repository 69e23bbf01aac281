/* Stand-in for AndroidX's ViewModel (the served lifecycle-viewmodel-desktop jar's Factory lacks create(Class)). */
package androidx.lifecycle;

/** Base of the objects a ViewModelProvider.Factory creates. */
public abstract class ViewModel {
}
