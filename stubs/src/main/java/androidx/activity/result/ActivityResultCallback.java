/* Stand-in for AndroidX androidx.activity.result.ActivityResultCallback (AndroidX is not on Maven Central). */
package androidx.activity.result;

public interface ActivityResultCallback {
    /**
     * Unlike AndroidX's generic ActivityResultCallback<O>, the result is an untyped Object that
     * callers must cast.
     */
    void onActivityResult(Object result);
}
