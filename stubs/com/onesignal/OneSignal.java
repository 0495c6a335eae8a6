// Stand-in for OneSignal v4's com.onesignal.OneSignal: the remote-notification hook the app implements, and what
// the SDK does with a received notification (notificationReceived).
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }

    /**
     * A notification arrived: makes the extension the manifest's com.onesignal.NotificationServiceExtension
     * meta-data names and hands it the event. One the extension leaves uncompleted is shown, as the SDK shows it
     * when the extension's time runs out; the event returned says what is shown (null: dropped).
     */
    public static OSNotificationReceivedEvent notificationReceived(Context context, JSONObject additionalData) throws Exception {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(new OSNotification(additionalData));
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String extension = meta == null ? null : meta.getString("com.onesignal.NotificationServiceExtension");
        if (extension != null) {
            ((OSRemoteNotificationReceivedHandler) Class.forName(extension).getDeclaredConstructor().newInstance())
                    .remoteNotificationReceived(context, event);
        }
        if (!event.completed) event.complete(event.getNotification());
        return event;
    }
}
