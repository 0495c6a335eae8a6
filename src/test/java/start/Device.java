package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.ThemeServer;

/**
 * The device the app runs on under Robolectric, for the start driver and the tests: the theme server stand-in
 * on 127.0.0.1 with RetrofitClient pointed at it, the app installed with the made-up signing certificate its
 * theme bundles are encrypted for, the app's fixed data folder, and MediaPlayer knowing each file's real duration.
 */
public final class Device {
    private Device() {
    }

    public static void setUp() throws Exception {
        String url = ThemeServer.start(0);
        System.setProperty("themes.baseUrl", url);
        RetrofitClient.baseUrl = url;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(ThemeServer.certificate())};
        new File("/data/data/" + app.getPackageName()).mkdirs();
        device.MediaStoreProvider.install();
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        UnityPlayer.messages.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Long ms = duration(source);
            return ms == null ? null : new ShadowMediaPlayer.MediaInfo(ms.intValue(), 0);
        });
    }

    /** The real duration in ms of the file a media source names (a path, file: or content: URI), read with ffprobe. */
    static Long duration(DataSource source) {
        android.net.Uri uri = android.net.Uri.parse(ReflectionHelpers.getField(source, "dataSource"));
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                path = c != null && c.moveToFirst() ? c.getString(0) : null;
            } catch (RuntimeException e) {
                path = null;
            }
        }
        return path == null ? null : device.MediaStoreProvider.probeDuration(new File(path));
    }

    /** MediaMetadataRetriever giving the real duration of each file it is handed (a shadow: the start driver's @Config). */
    @Implements(android.media.MediaMetadataRetriever.class)
    public static class MediaDurations extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource source) {
            Long ms = duration(source);
            if (ms != null) addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            super.setDataSource(source);
        }
    }

    /** FCM issuing a new registration token: the stand-in starts the manifest's messaging service with it, run here as the system runs it. */
    public static void token(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.google.firebase.messaging.FirebaseMessaging.getInstance().newToken(app, token);
        android.content.Intent start = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(start.getComponent().getClassName());
        org.robolectric.Robolectric.buildService(service, start).create().startCommand(0, 1).destroy();
    }

    /** The Unity messages received since the last call, as Object.Method("arg"). */
    public static List<String> takeUnityMessages() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) out.add(m[0] + "." + m[1] + "(\"" + m[2] + "\")");
            UnityPlayer.messages.clear();
        }
        return out;
    }

    /** Copies the files of a folder of this machine to the device's storage under relativePath, into MediaStore. */
    static void media(File folder, String relativePath) throws java.io.IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), relativePath);
        dir.mkdirs();
        for (File f : folder.listFiles()) {
            if (!f.isFile()) continue;
            File copy = new File(dir, f.getName());
            java.nio.file.Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            device.MediaStoreProvider.addFile(app, copy, relativePath.endsWith("/") ? relativePath : relativePath + "/");
        }
    }

    /** Delivers a push (key=value pairs; gcm.notification.body is its notification text) and prints the notifications shown. */
    public static void push(String keyValues) {
        push(keyValues, true);
    }

    /** A push as FCM delivers it, to an app in front or not (a notification message is then shown by FCM itself). */
    public static void push(String keyValues, boolean appInFront) {
        android.os.Bundle extras = new android.os.Bundle();
        for (String pair : keyValues.trim().split("\\s+(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            if (eq > 0) extras.putString(pair.substring(0, eq), pair.substring(eq + 1));
        }
        org.robolectric.Robolectric.buildService(com.example.musicvideophotoeditior.firebaseCloudMesseging.notification.service
                .FirebaseNOtificationMessagingService.class).create().get()
                .handleMessage(new com.google.firebase.messaging.RemoteMessage(extras), appInFront);
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            android.content.Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + (tap == null ? "" : " -> " + tap + " " + tap.getExtras()));
        }
    }
}
