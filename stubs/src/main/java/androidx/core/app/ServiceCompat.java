/* Stand-in for AndroidX ServiceCompat (androidx.core is not on Maven Central): startForeground, passing the
   foreground service type from API 30 on, as the app's build did. */
package androidx.core.app;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

public final class ServiceCompat {
    private ServiceCompat() {
    }

    /** Promotes the service with the notification, with the foreground service type on API 30+. */
    public static void startForeground(Service service, int id, Notification notification, int foregroundServiceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            service.startForeground(id, notification, foregroundServiceType);
        } else {
            service.startForeground(id, notification);
        }
    }
}
