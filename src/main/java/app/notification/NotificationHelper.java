package app.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Push notifications seen from the app's own screens. */
public class NotificationHelper {

    /** The app is in front: its push notifications are cleared from the notification area. */
    public static void initialize(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
