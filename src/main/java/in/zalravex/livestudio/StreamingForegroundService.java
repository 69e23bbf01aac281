/*
 * Keeps streaming running as a foreground service with an ongoing notification. onCreate registers
 * a low-importance notification channel. onStartCommand, which the platform calls after onCreate,
 * then posts a notification on that channel that reopens MainActivity, and promotes the service to
 * the foreground. onBind returns null, so the service can be started but not bound.
 */
package in.zalravex.livestudio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import kotlin.jvm.internal.Intrinsics;

public final class StreamingForegroundService extends Service {
    public final String channelId = "kpl_camera_live";

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(channelId, "KPL camera streaming", NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intent launch = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of its task instead
        // of stacking a new copy.
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new Notification.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("KPL LIVE STUDIO")
                .setContentText("Streaming in progress \u2014 tap to return")
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later the promotion declares camera and microphone use; both
                // branches post under notification id 117.
                ServiceCompat.startForeground(this, 117, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(117, notification);
            }
        } catch (Exception e) {
            /* Stop instead of crashing when the foreground promotion is rejected. */
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process; it runs again only on a new start request.
        return START_NOT_STICKY;
    }
}
