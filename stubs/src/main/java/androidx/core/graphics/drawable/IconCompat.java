/* Stand-in for AndroidX core's IconCompat (an AAR Maven cannot put on the class path): the members NotificationCompat.Action uses. */
package androidx.core.graphics.drawable;

/** a = type (-1 unknown: b is the platform Icon; 2 resource), c = resource id. */
public class IconCompat {
    public int a = -1;
    public Object b;
    public int c;

    /** createWithResource(null, "", resId). */
    public static IconCompat a(int resId) {
        if (resId == 0) {
            throw new IllegalArgumentException("Drawable resource ID must not be 0");
        }
        IconCompat icon = new IconCompat();
        icon.a = 2;
        icon.c = resId;
        icon.b = "";
        return icon;
    }

    /** getResId. */
    public int b() {
        if (a == -1) {
            return ((android.graphics.drawable.Icon) b).getResId();
        }
        if (a != 2) {
            throw new IllegalStateException("called getResId() on " + this);
        }
        return c;
    }
}
