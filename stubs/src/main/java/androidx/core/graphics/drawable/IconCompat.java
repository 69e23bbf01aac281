/* Stand-in for AndroidX core's IconCompat (an AAR Maven cannot put on the class path): the members NotificationCompat.Action uses. */
package androidx.core.graphics.drawable;

import android.content.res.Resources;

/** mType = type (-1 unknown: mObj1 is the platform Icon; 2 resource), mInt1 = resource id. */
public class IconCompat {
    public int mType = -1;
    public Object mObj1;
    public int mInt1;

    /** A resource icon; the stand-in takes no Resources (the app passes null) and keeps pkg as mObj1. */
    public static IconCompat createWithResource(Resources r, String pkg, int resId) {
        // AndroidX also rejects a null pkg with IllegalArgumentException; this stub accepts it and
        // stores null in mObj1.
        if (resId == 0) {
            throw new IllegalArgumentException("Drawable resource ID must not be 0");
        }
        IconCompat icon = new IconCompat();
        icon.mType = 2;
        icon.mInt1 = resId;
        icon.mObj1 = pkg;
        return icon;
    }

    public int getResId() {
        if (mType == -1) {
            return ((android.graphics.drawable.Icon) mObj1).getResId();
        }
        if (mType != 2) {
            throw new IllegalStateException("called getResId() on " + this);
        }
        return mInt1;
    }
}
