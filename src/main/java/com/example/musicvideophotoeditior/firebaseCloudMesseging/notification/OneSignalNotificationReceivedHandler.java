/*
 * Suppresses OneSignal remote notifications by completing the event with null in two cases: the
 * stored "pref_is_notification_active" preference is "0", or the payload has a
 * "playStoreVersionCode" that is not newer than the installed versionName. Version strings are
 * compared by compareVersions, which works on dotted numeric segments.
 */
package com.example.musicvideophotoeditior.firebaseCloudMesseging.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PrefsManager;

public class OneSignalNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {


    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        Log.e("OneSignalExample", "remoteNotificationReceived call : ");
        JSONObject getData=notificationReceivedEvent.getNotification().getAdditionalData();

        // A missing preference reads as "1", so notifications count as enabled; only a stored "0"
        // suppresses them.
        if(PrefsManager.getInstance(context).getString("pref_is_notification_active", "1").equalsIgnoreCase("0")){
            // when don't want to see notification make it to null
            notificationReceivedEvent.complete(null);

        }else {

            if (getData.has("playStoreVersionCode")) {
                try {

                    // Package name or JSON lookups that fail are only printed, and the event is
                    // left untouched.
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String currentAppVersionName = info.versionName;
                    // Versions are compared part by part as integers, so "2.10" ranks above
                    // "2.9". NumberFormatException is not among the caught types.
                    String playStoreVersionCode = getData.getString("playStoreVersionCode");

                    // Example: pushed "2.1" against installed "2.1" gives 0, so the event is
                    // suppressed; "2.2" against "2.1" gives a positive result, and this branch
                    // leaves the event alone.
                    if (!(compareVersions(playStoreVersionCode, currentAppVersionName) > 0)) {
                        // App don't get any update make it to null so that no update happen
                        notificationReceivedEvent.complete(null);
                    }

                } catch (PackageManager.NameNotFoundException | JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * A shorter version is padded with zero segments, so "1.0" equals "1". The result is the sign
     * of the first segment that differs, so "1.2.3" against "1.10" compares 2 with 10 and returns
     * a negative value.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
