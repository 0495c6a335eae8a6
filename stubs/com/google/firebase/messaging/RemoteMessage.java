// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage. Built from the extras
// of a push: "gcm.notification.body" is the notification body, every other extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final String KEY_BODY = "gcm.notification.body";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        // Unlike the SDK, whose getData leaves out reserved gcm. and google. keys, only the body
        // key is left out here.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.equals(KEY_BODY) && value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        notification = extras.containsKey(KEY_BODY) ? new Notification(extras.getString(KEY_BODY)) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
