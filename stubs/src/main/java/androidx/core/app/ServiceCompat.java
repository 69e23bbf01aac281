/* Stand-in for AndroidX ServiceCompat.startForeground (androidx.core is not on Maven Central). */
package androidx.lifecycle;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class s_2 {
    private s_2() {
    }

    /** Promotes the service with notification id 117, as a camera + microphone service on API 30+. */
    public static void d(Service service, Notification notification) {
        if (Build.VERSION.SDK_INT >= 30) {
            service.startForeground(117, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        } else {
            service.startForeground(117, notification);
        }
    }
}
