/*
 * Posts push notifications on the "push" channel under one fixed id, so each new one replaces the
 * last, and clears the app's notifications when its screens open. showNotification and
 * showBigImageNotification both build through builder and post through notify; the big-image path
 * first downloads the picture and falls back to the text style when that fails. isAppInForeground
 * looks for this package among the running processes at foreground importance.
 */
package app.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.videoeditor.musicvideo.statusmaker.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Push notifications: shows them from the messaging service and clears them when the app's screens open. */
public class NotificationHelper {
    /**
     * builder and the channel created in notify use this same id, so they must stay equal.
     */
    public static final String CHANNEL_ID = "push";
    /**
     * One fixed id: each post replaces whichever notification this helper showed before.
     */
    public static final int NOTIFICATION_ID = 100;
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** The app is in front: its push notifications are cleared from the notification area. */
    public static void initialize(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those from this
        // helper.
        manager.cancelAll();
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that counts as not in front.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Needs both foreground importance and a process named exactly as the package, so a
            // separate process such as one named with a ":service" suffix does not count.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** A message arrived: plays the notification sound (the message itself goes out as a broadcast). */
    public void showMessageNotification() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when no sound is available, and then nothing plays.
        if (ringtone != null) ringtone.play();
    }

    public void showNotification(String title, String message, Intent intent) {
        // BigTextStyle lets a long message expand in full.
        notify(builder(title, message, intent).setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    public void showBigImageNotification(String title, String message, Intent intent, String imageUrl) {
        // loadBitmap does a blocking network read on the caller's thread and returns null on any
        // failure.
        Bitmap bitmap = loadBitmap(imageUrl);
        // A bad URL, network error or undecodable data all end here, posting the text-only
        // notification instead.
        if (bitmap == null) {
            showNotification(title, message, intent);
            return;
        }
        // The bitmap is both the large icon and the expanded picture; the message becomes the
        // expanded summary.
        notify(builder(title, message, intent).setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message)));
    }

    private NotificationCompat.Builder builder(String title, String message, Intent intent) {
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12; since request code 0 is
        // shared by every notification here, FLAG_UPDATE_CURRENT replaces the extras of any
        // earlier matching PendingIntent with this intent's.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, flags);
        // setAutoCancel removes the notification once the user taps it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pending);
    }

    private void notify(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one that already exists keeps the user's
        // settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static Bitmap loadBitmap(String imageUrl) {
        try {
            // A null or malformed imageUrl throws here and the catch turns it into null.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which the caller handles
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
