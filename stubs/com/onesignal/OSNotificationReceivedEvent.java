// Stand-in for OneSignal v4's com.onesignal.OSNotificationReceivedEvent (minified: c() = getNotification(),
// b(notification) = complete; completing with null means the notification is not shown).
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    public boolean completed;
    public OSNotification shown;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification c() {
        return notification;
    }

    public void b(OSNotification notification) {
        completed = true;
        shown = notification;
    }
}
