/*
 * Sends push payloads through Device.push and checks their effects. It covers the stored latest
 * version and update notification, silence when notifications are off, and the share screen a
 * tapped theme notification leads to, down to the PNG file passed to the share chooser. A separate
 * test checks which OneSignal received events the handler completes without showing anything.
 * follow() walks whatever chain of screens a tap starts until the expected one opens, and until()
 * polls by advancing the main looper while also sleeping in real time.
 */
package com.example.musicvideophotoeditior.firebaseCloudMesseging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.musicvideophotoeditior.firebaseCloudMesseging.notification.OneSignalNotificationReceivedHandler;
import com.example.musicvideophotoeditior.sharedata.activity.OnlyShareImageActivity;
import com.example.musicvideophotoeditior.sharedata.activity.OnlyShareTexteActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.util.PrefsManager;
import config.AppConfig;
import server.ThemeServer;
import start.Device;

/** Pushes through the messaging service, as the start's push command delivers them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records every posted notification by id.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // FileProvider keeps its folders per process, and each test here has a data folder of its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // a later start: first-run screens done
        UnityPlayerMainActivity.redirectPending = false;
        AppConfig.getInstance(app).putString("tag_is_first_time_new", "on");
        AppConfig.getInstance(app).putString("accept_privacy_policy", "1");
    }

    /**
     * Wraps a Details JSON object in a payload with fixed name, description and timestamp and an
     * empty ImgUrl, in the "data=" form Device.push takes.
     */
    private static String themePush(String details) {
        return "data={\"AppName\":\"New\",\"AppDes\":\"Tap to share\",\"ImgUrl\":\"\",\"TimeStamp\":\"1\",\"Details\":" + details + "}";
    }

    @Test
    public void updatePushStoresTheVersionAndShowsTheUpdate() {
        // In the update payload, ImgUrl carries the version "2.5" and TimeStamp holds
        // "title?text"; the title shown is the part before "?".
        Device.push("data={\"AppName\":\"Update Msg\",\"AppDes\":\"1?Faster export\",\"ImgUrl\":\"2.5\",\"TimeStamp\":\"New version?Tap to update\"}");

        assertEquals("2.5", PrefsManager.getInstance(app).getString("pref_key_latest_app_version", ""));
        // The update notification is posted under id 1003.
        Notification update = shadowOf(notifications).getNotification(1003);
        assertEquals("New version", update.extras.getString(Notification.EXTRA_TITLE));
        // Its content intent opens the store page for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(update.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void nothingIsShownWithNotificationsOff() {
        // The string "0" in pref_is_notification_active turns notifications off, so even a valid
        // text push posts nothing.
        PrefsManager.getInstance(app).putString("pref_is_notification_active", "0");
        Device.push(themePush("{\"model\":\"text\",\"theme_type\":\"text\",\"text\":\"Hi\"}"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void oneSignalDropsPushesWhenOffOrNotNewerThanTheApp() throws Exception {
        OneSignalNotificationReceivedHandler handler = new OneSignalNotificationReceivedHandler();
        // the app is 1.0
        OSNotificationReceivedEvent newer = new OSNotificationReceivedEvent(new OSNotification(new JSONObject("{\"playStoreVersionCode\":\"1.5\"}")));
        // A version above the app's leaves the event uncompleted by this handler.
        handler.remoteNotificationReceived(app, newer);
        assertFalse(newer.completed);
        OSNotificationReceivedEvent same = new OSNotificationReceivedEvent(new OSNotification(new JSONObject("{\"playStoreVersionCode\":\"1.0\"}")));
        handler.remoteNotificationReceived(app, same);
        // An equal version completes the event with nothing to show, as does any push once
        // notifications are off, even one with no version field.
        assertTrue(same.completed);
        assertNull(same.shown);
        PrefsManager.getInstance(app).putString("pref_is_notification_active", "0");
        OSNotificationReceivedEvent off = new OSNotificationReceivedEvent(new OSNotification(new JSONObject()));
        handler.remoteNotificationReceived(app, off);
        assertTrue(off.completed);
        assertNull(off.shown);
    }

    @Test
    public void textPushIsSharedAsAPng() throws Exception {
        Device.push(themePush("{\"model\":\"text\",\"theme_type\":\"text\",\"text\":\"Good morning\"}"));
        // The tap's saved intent is followed until OnlyShareTexteActivity opens; the pushed text
        // must be in its EditText.
        Activity share = follow(tap(), OnlyShareTexteActivity.class);
        assertEquals("Good morning", ((android.widget.EditText) share.findViewById(R.id.textView)).getText().toString());
        assertSharedPng(share);
    }

    @Test
    public void imagePushIsSharedAsAPng() throws Exception {
        // The image comes from the local ThemeServer, and the share check waits until the
        // thumbnail drawable is set.
        Device.push(themePush("{\"model\":\"image\",\"theme_type\":\"image\",\"image_url\":\"" + ThemeServer.baseUrl() + "files/cat_love.png\"}"));
        Activity share = follow(tap(), OnlyShareImageActivity.class);
        until(() -> ((android.widget.ImageView) share.findViewById(R.id.img_thumb)).getDrawable() != null);
        assertSharedPng(share);
    }

    /** Taps the notification the push showed. */
    private Intent tap() {
        // Takes the first posted notification and returns the intent its PendingIntent would send.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** Opens intent, then each screen it starts in turn, until one of class last is open. */
    private Activity follow(Intent intent, Class<? extends Activity> last) throws Exception {
        while (true) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            if (a.getClass() == last) return a;
            // A one-element array lets the lambda store the intent, since lambdas may capture only
            // effectively final locals.
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes what it returns, so a started intent without a
            // component is dropped, and polling goes on.
            until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
            intent = next[0];
        }
    }

    private void assertSharedPng(Activity share) throws Exception {
        // The share button starts a chooser. Its inner intent streams a FileProvider Uri with the
        // app's authority, whose last segment is the file name under cache/images, and the file
        // must begin with the PNG signature.
        share.findViewById(R.id.ivVideoShareMore).performClick();
        Intent[] chooser = new Intent[1];
        until(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        Uri uri = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.videoeditor.musicvideo.statusmaker.provider", uri.getAuthority());
        byte[] png = Files.readAllBytes(new File(app.getCacheDir(), "images/" + uri.getLastPathSegment()).toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    /**
     * Each of the 200 rounds advances the looper 100 ms and sleeps 25 ms so background threads
     * progress. That is about 5 s real and 20 s looper time before "timed out".
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
