/*
 * Receives Firebase Cloud Messaging messages and tokens, turning data payloads into notifications,
 * stored preferences and local broadcasts. onMessageReceived stops at once for messages carrying
 * "App_Version", after logging an analytics event. Otherwise it passes a notification body to
 * showPlainNotification and a data payload to handlePushData. handlePushData reads a nested "data"
 * object, records ApiCall, and routes theme pushes, update messages and plain messages by
 * foreground state. Update messages (title "Update Msg") carry the version string in ImgUrl and an
 * optional "title?text" in TimeStamp; checkForUpdate compares that version with the installed one
 * and may post a Play Store notification. The notificationHelper field is replaced on each display
 * call.
 */
package com.example.musicvideophotoeditior.firebaseCloudMesseging.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger2;
import app.util.PrefsManager;

import app.notification.NotificationHelper;

public class FirebaseNOtificationMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        try {
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> strMap = remoteMessage.getData();
                // JSONObject built from the map's entries only to test for the "App_Version" key;
                // an exception here is printed and processing continues.
                JSONObject json = new JSONObject(strMap);
                if (json.has("App_Version")) {
                    /**
                     * Sending event to analytics when user reached from a notification.
                     */
                    MyApplication.getInstance().onAnalyticsEvent("notification_reached", new Bundle());
                    // Returning here means messages with "App_Version" never produce a
                    // notification or reach handlePushData.
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Notification no data
        if (remoteMessage.getNotification() != null) {
            Logger2.logInfo("Firebase", "Notification Body: " + remoteMessage.getNotification().getBody());

            showPlainNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a business data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger2.logInfo("Firebase", "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Built from the map's text form rather than the map itself, so handlePushData
                // finds a "data" entry only when the payload has one whose value parses as a JSON
                // object. Any failure is only logged.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePushData(json);
            } catch (Exception e) {
                Logger2.logInfo("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Saving reg id to shared preferences
        Logger2.logDebug("HHH", "refreshedToken = " + token);
        saveRegistrationId(token);
        onRegistrationIdChanged(token);

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // A local broadcast reaches only receivers in this app's process registered for
        // "registrationComplete".
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Overwritten by every display method, so it holds only the most recently created helper.
     */
    public NotificationHelper notificationHelper;

    /*
    Broadcasts the message and shows a notification when the app is not in the foreground
     */
    public final void showPlainNotification(String message) {
        // When the app is in the foreground the body is neither broadcast nor shown.
        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.showMessageNotification();
        }
    }

    /*
    Handle incoming notification data
     */
    public final void handlePushData(JSONObject json) {
        Logger2.logInfo("Firebase", "push json: " + json.toString());
        try {
            // getString throws when any of the four keys is missing, which sends control to the
            // outer catch before ApiCall is stored or anything is shown.
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("AppName");
            String message = data.getString("AppDes");
            String imageUrl = data.getString("ImgUrl");
            String timeStamp = data.getString("TimeStamp");

            try {
                if (data.has("ApiCall")) {
                    // Stored before routing, so the value persists even for theme pushes that
                    // return early below.
                    PrefsManager.getInstance(this).putString("pref_key_fource_call_api", data.getString("ApiCall"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A Details key (a theme push) ends processing after its notification, with no broadcast, though
                // ApiCall has already been stored.
                if (data.has("Details")) {
                    // The splash reads a theme push's details from "isFromNotification".
                    showNotification(title, imageUrl, message, timeStamp, new Intent(getApplicationContext(), UnityPlayerMainActivity.class).putExtra("isFromNotification", data.getString("Details")));
                    return;
                } else {
                    // The comparison is case-sensitive, so only the exact title "Update Msg" marks
                    // an update message.
                    if (title.equals("Update Msg")) {

                        PrefsManager.getInstance(this).putString("pref_key_description", message);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // In the background, an update message additionally stores ImgUrl as the latest
            // version and AppDes as the feature text, then broadcasts
            // MyApplication.appUpdateAction. The version check with checkForUpdate runs only on
            // the foreground path.
            if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.showMessageNotification();

                if (title.equals("Update Msg")) {
                    saveLatestAppVersion(imageUrl);
                    saveLatestAppFeature(message);

                    Intent intent = new Intent(MyApplication.appUpdateAction);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }

            } else {
                // App is in foreground, show notification in notification tray
                Intent resultIntent = new Intent(getApplicationContext(), UnityPlayerMainActivity.class);

                resultIntent.putExtra("message", message);
                // For an "Update Msg" title, showNotification runs the update check instead of
                // showing this intent.
                showNotification(title, imageUrl, message, timeStamp, resultIntent);
            }
        } catch (JSONException e) {
            Logger2.logInfo("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Logger2.logInfo("Firebase", "Exception: " + e.getMessage());
        }
    }

    public final void saveLatestAppFeature(String latestAppFeature) {
        PrefsManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature", latestAppFeature);
    }

    public final void saveLatestAppVersion(String latestAppVersion) {
        PrefsManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_version", latestAppVersion);
    }

    /**
     * Handles an app update message or shows a simple or big image notification
     */
    public final void showNotification(String title, String imgURL, String message, String timeStamp, Intent intent) {

        Logger2.logInfo("Firebase", "showNotification call ");

        // For update messages, imgURL carries the version and timeStamp carries the update
        // notification's text, so no image notification is built.
        if (title.equals("Update Msg")) {

            saveLatestAppVersion(imgURL);
            saveLatestAppFeature(message);
            checkForUpdate(imgURL, getApplicationContext(), timeStamp);

        } else {
            String notificationStatus = PrefsManager.getInstance(getApplicationContext()).getString("pref_is_notification_active", "1");
            if (notificationStatus.equals("1")) {

                // A null or empty imgURL selects the text-only notification.
                if (TextUtils.isEmpty(imgURL))
                    showSimpleNotification(getApplicationContext(), title, message, timeStamp, intent);
                else
                    showBigImageNotification(getApplicationContext(), title, message, timeStamp, intent, imgURL);
            }
        }

    }

    /**
     * Stores the pushed version under "pref_key_latest_version" and posts an update notification
     * only when compareVersions ranks it above the installed versionName.
     */
    public static void checkForUpdate(String newAppVersion, Context context, String message) {

        // Float.parseFloat throws NumberFormatException, uncaught here, for a version such as
        // "1.2.3" that is not a plain decimal; the same holds for the installed version two lines
        // below. Called from handlePushData, the exception ends in that method's general catch.
        float newAppVersionUpdateCode = Float.parseFloat(newAppVersion);
        String titleText = "Update Beely";
        String messageText = "Update App and Enjoy new video themes!";

        // The message may carry "title?text"
        if (message.contains("?")) {
            // The split needs exactly two parts: "New themes?Update now" gives title "New themes"
            // and text "Update now". "a?b?c", or "Title?" (split drops the trailing empty part),
            // keeps the default texts.
            String arr[] = message.split("\\?");
            if (arr.length == 2) {
                try {
                    titleText = arr[0];
                    messageText = arr[1];

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentAppVersionName = info.versionName;
            float currentAppVersionCode = Float.parseFloat(currentAppVersionName);
            Logger2.logDebug("VER", "playStoreVersionCode = " + newAppVersionUpdateCode);
            Logger2.logDebug("VER", "currentAppVersionName = " + currentAppVersionCode);

            // Saved before the comparison, so it records the pushed version even when it is not
            // newer.
            PrefsManager.getInstance(context).putString("pref_key_latest_version", newAppVersion);

            // The decision uses dotted segment comparison, not the parsed floats, so "1.10" ranks
            // above "1.9" although 1.10f < 1.9f.
            if (compareVersions(newAppVersion, currentAppVersionName) > 0) {
                showUpdateNotification(context, R.drawable.icon_update, titleText, messageText);

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions segment by segment as integers, treating missing segments as 0. If
     * any segment is not an integer, it falls back to comparing both strings as floats, and that
     * fallback throws NumberFormatException when either string is not a decimal.
     */
    public static int compareVersions(String a, String b) {
        try {
            String[] pa = a.trim().split("\\.");
            String[] pb = b.trim().split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
                if (x != y) return x < y ? -1 : 1;
            }
            return 0;
        } catch (NumberFormatException e) {
            return Float.compare(Float.parseFloat(a), Float.parseFloat(b));
        }
    }

    /**
     * Showing Big Image Notification
     */
    public final void showBigImageNotification(Context context, String title, String message, String timeStamp, Intent intent,
                                          String imageUrl) {
        Logger2.logDebug("Firebase", "showNotificationMessageWithBigImage Call");
        notificationHelper = new NotificationHelper(context);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context;
        // CLEAR_TASK makes the tapped notification open on a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showBigImageNotification(title, message, intent, imageUrl);
    }

    /**
     * Showing notification with text only
     */
    public final void showSimpleNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, intent);
    }


    public final void saveRegistrationId(String token) {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the token is on disk before
        // the broadcast in onNewToken.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    public final void onRegistrationIdChanged(String regId) {
    }

    /**
     * Posts under the fixed id 1003, so each new update notification replaces the previous one.
     */
    public static void showUpdateNotification(Context context, int drawable, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // app update notification
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id");
            if (notificationChannel == null) {
                // Create channel
                NotificationChannel channel = new NotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id",
                        "com.photo.slideshow.birthdaywishes.appupdate",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);

            }
            builder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");

            Intent resultIntent = null;
            try {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

            } catch (ActivityNotFoundException anfe) {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            // If no installed app handles the market: scheme, the web Play Store page is used
            // instead.
            if (resultIntent.resolveActivity(context.getPackageManager()) == null) {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras. FLAG_IMMUTABLE is added from API 23, and Android requires a mutability flag
            // from API 31.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            // Sound is cleared and the vibration pattern holds only a zero delay, so the
            // notification posts without sound or vibration.
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(drawable)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//Large Icon
                    .setVibrate(new long[]{0});


        } else {
            // Update notification
            builder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");


            Intent resultIntent = null;
            try {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

            } catch (ActivityNotFoundException anfe) {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            if (resultIntent.resolveActivity(context.getPackageManager()) == null) {
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Below API 26 the channel id is ignored, and setPriority(1) (PRIORITY_HIGH) supplies
            // the importance that the channel provides on newer versions.
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(drawable)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))//Large Icon
                    .setVibrate(new long[]{0})
                    .setPriority(1);


        }
        // Show notification
        notificationManager.notify(1003, builder.build());
    }

}
