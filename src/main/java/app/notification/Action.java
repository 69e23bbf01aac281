/*
 * Builds a notification action with a fixed resource icon, a length-limited title, the given
 * pending intent and a new empty extras bundle, with generated replies allowed and
 * showsUserInterface set. The constructor resolves the icon's type and copies its resource id into
 * iconResId only when that type is a resource icon.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import compat.IconTypes;

import in.zalravex.livestudio.R;

import java.lang.reflect.InvocationTargetException;

public final class Action {
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final boolean allowGeneratedReplies;
    public IconCompat icon;
    public int iconResId;
    public boolean showsUserInterface;

    public Action(String title, PendingIntent pendingIntent) {
        IconCompat icon = IconCompat.createWithResource(null, "", R.drawable.common_full_open_on_phone);
        Bundle extras = new Bundle();
        this.showsUserInterface = true;
        this.icon = icon;
        int type = icon.mType;
        // A type of -1 means IconCompat has no cached type, so it is read from the wrapped icon
        // object: through IconTypes on Android P and later, and by reflection on older releases.
        if (type == -1) {
            /* Type not cached: ask the platform icon for it. */
            Object iconObject = icon.mObj1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                type = IconTypes.getType(iconObject);
            } else {
                try {
                    type = (Integer) iconObject.getClass().getMethod("getType").invoke(iconObject);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    Log.e("IconCompat", "Unable to get icon type " + iconObject, e);
                    // Any reflection failure is logged and the type falls back to -1 rather than
                    // throwing out of the constructor.
                    type = -1;
                }
            }
        }
        // Any type other than a resource icon leaves iconResId at 0.
        if (type == Icon.TYPE_RESOURCE) {
            this.iconResId = icon.getResId();
        }
        this.title = NotificationText.limitLength(title);
        this.actionIntent = pendingIntent;
        this.extras = extras;
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
    }
}
