// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService:
// a Service that hands a new token it is started with to onNewToken, and each other intent to onMessageReceived
// as a RemoteMessage. As the SDK does, a message with a notification that arrives while the app is not in front
// is shown by the stand-in itself, its tap opening the launcher activity with the message's data as extras.
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** Hands a message on as the SDK does: shown by the SDK in the background, else to onMessageReceived. */
    public void handleMessage(RemoteMessage message, boolean appInFront) {
        if (appInFront || message.getNotification() == null) {
            onMessageReceived(message);
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> e : message.getData().entrySet()) {
            if (!e.getKey().startsWith("gcm.")) launch.putExtra(e.getKey(), e.getValue());
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("fcm_fallback_notification_channel", "Miscellaneous",
                NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) SystemClock.uptimeMillis();
        manager.notify("FCM-Notification:" + id, 0,
                new Notification.Builder(this, "fcm_fallback_notification_channel").setSmallIcon(getApplicationInfo().icon)
                        .setContentTitle(message.getData().get("gcm.notification.title")).setContentText(message.getNotification().getBody())
                        .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, id, launch,
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
