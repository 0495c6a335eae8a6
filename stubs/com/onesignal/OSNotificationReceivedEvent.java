// Stand-in for OneSignal v4's com.onesignal.OSNotificationReceivedEvent (completing with null means the
// notification is not shown).
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    public boolean completed;
    public OSNotification shown;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        completed = true;
        shown = notification;
    }
}
