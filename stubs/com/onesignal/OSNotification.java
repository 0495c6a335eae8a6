// Stand-in for OneSignal v4's com.onesignal.OSNotification.
package com.onesignal;

import org.json.JSONObject;

/**
 * Holds only the additional data, unlike OneSignal's class, which also carries the title, body and
 * other payload fields.
 */
public class OSNotification {
    private final JSONObject additionalData;

    public OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
