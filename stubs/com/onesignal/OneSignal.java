// Stand-in for OneSignal v4's com.onesignal.OneSignal: only the remote-notification hook the app implements.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }
}
