/* Stand-in for AndroidX androidx.activity.result.ActivityResultCallback (AndroidX is not on Maven Central). */
package c;

public interface b_2 {
    void a(Object result);
}
