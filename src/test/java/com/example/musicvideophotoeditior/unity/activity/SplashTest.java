/*
 * Robolectric tests that launch UnityPlayerMainActivity with the package's launch intent and read
 * the next started activity to see where the splash routes. Two AppConfig switches decide between
 * the first-run language screen and home. Extras for a notification payload, a deep link or a
 * theme push choose other targets or trigger downloads. launch idles the main looper before
 * reading the started-activity queue, and started drains that queue into a list. unitySent checks
 * UnityPlayer.messages for a given game object and method.
 */
package com.example.musicvideophotoeditior.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AssetFileStore;
import app.util.FileUtils;
import config.AppConfig;
import server.ThemeServer;
import start.Device;
import start.Wait;

/** The launcher's splash: the interstitial stand-in loads, shows and closes, then the next screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getNextStartedActivity removes each intent it returns, so names already drained are kept
     * here for later started calls.
     */
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh install in a new process: no redirect taken yet, first-run switches unset.
        UnityPlayerMainActivity.redirectPending = false;
        AppConfig.getInstance(app).putString("tag_is_first_time_new", "off");
        AppConfig.getInstance(app).putString("accept_privacy_policy", "0");
    }

    private Intent launch(Intent intent) {
        Robolectric.buildActivity(UnityPlayerMainActivity.class, intent).setup();
        // Runs the splash's delayed steps so the next screen has been started before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first started intent is returned, or null if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Whether an activity of that class was started since the test began. */
    private boolean started(Class<?> activity) {
        // Drains every intent queued so far; the loop stops at the first null.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) started.add(next.getComponent().getClassName());
        }
        return started.contains(activity.getName());
    }

    private static boolean unitySent(String gameObject, String method) {
        // The shared list is locked for the whole stream, so a concurrent add cannot break the
        // iteration.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[0].equals(gameObject) && m[1].equals(method));
        }
    }

    private void laterStart() {
        // "on" and "1" mark first run as done and the privacy policy as accepted.
        AppConfig.getInstance(app).putString("tag_is_first_time_new", "on");
        AppConfig.getInstance(app).putString("accept_privacy_policy", "1");
    }

    @Test
    public void firstRunOpensTheLanguageScreen() {
        // With "off" and "0" the splash opens the language screen.
        assertEquals(LanguageActivity.class.getName(), launch(launcher()).getComponent().getClassName());
    }

    @Test
    public void laterStartOpensHome() {
        laterStart();
        Intent next = launch(launcher());
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        // Without a notification extra, home gets no details.
        assertFalse(next.hasExtra("details"));
    }

    @Test
    public void pushOpensHomeWithItsDetails() {
        laterStart();
        // The notification payload comes back as the "details" extra on home.
        Intent next = launch(launcher().putExtra("isFromNotification", "{\"model\":\"video\"}"));
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"model\":\"video\"}", next.getStringExtra("details"));
        // Tapped again while the app still runs
        next = launch(launcher().putExtra("isFromNotification", "{\"model\":\"text\"}"));
        assertEquals("{\"model\":\"text\"}", next.getStringExtra("details"));
    }

    /** The launcher stays paused under the next screen; a new token still subscribes the app's topics. */
    @Test
    public void newTokenWhileTheNextScreenShowsSubscribesTheTopics() throws Exception {
        // Paused and stopped, as when the next screen covers the splash.
        Robolectric.buildActivity(UnityPlayerMainActivity.class, launcher()).setup().pause().stop();
        Device.token("t1");
        shadowOf(Looper.getMainLooper()).idle();
        // "mbit97" is one of the topics the app subscribes to.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("mbit97"));
    }

    @Test
    public void particleDeepLinkOpensTheParticleStore() {
        laterStart();
        // A deep link ending in particlevideo routes to the particle store.
        Intent next = launch(launcher().putExtra("deeplinkurl", "https://x/particlevideo"));
        assertEquals(MaterialParticleEffectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushForAThemeNotDownloadedFetchesItsFilesAndOpensIt() throws Exception {
        Device.setUp();
        laterStart();
        // Theme files are served under the server's files/ path.
        String files = ThemeServer.baseUrl() + "files/";
        // particle with images: its image zip, transition, particle and sound are fetched, then Unity loads it
        Intent home = launch(launcher().putExtra("model", "video").putExtra("theme_type", "particle")
                .putExtra("Theme_Name", "Love Sparkle").putExtra("GameobjectName", "love_sparkle").putExtra("with_img", "with_img")
                .putExtra("no_of_img", "3").putExtra("Thumnail_Small", files + "love_sparkle.jpg").putExtra("Sound_File", files + "love_sparkle.wav")
                .putExtra("Theme_Bundle", files + "love_sparkle.zip").putExtra("tran_path", files + "tran_love.unity3d").putExtra("tran_pref", "tran_love")
                .putExtra("particle_path", files + "part_hearts.unity3d").putExtra("particle_pref", "part_hearts"));
        File root = new File(new FileUtils().getRootDir());
        // Sound and zip land in the root dir; the transition and particle bundles go to their own
        // asset dirs.
        Wait.waitFor(() -> new File(root, "love_sparkle.wav").exists() && new File(root, "love_sparkle.zip").exists()
                && new File(AssetFileStore.getTransecationDir(), "tran_love.unity3d").exists() && new File(AssetFileStore.getParticlesDir(), "part_hearts.unity3d").exists());
        // Home is built from the intent the splash started, so it acts on the same push extras.
        Robolectric.buildActivity(HomeMainActivity.class, home).setup();
        Wait.waitFor(() -> unitySent("TemplateLoader", "LoadWholeData"));

        // a photo story taking the user's photos: its bundle and sound are fetched, then the photo picker opens
        home = launch(launcher().putExtra("model", "video").putExtra("theme_type", "photo_story")
                .putExtra("Theme_Name", "Reel Beat").putExtra("GameobjectName", "reel_beat").putExtra("with_img", "without_img")
                .putExtra("no_of_img", "8").putExtra("Thumnail_Small", files + "reel_beat.jpg").putExtra("Sound_File", files + "reel_beat.wav")
                .putExtra("Theme_Bundle", files + "reel_beat.unity3d"));
        Wait.waitFor(() -> new File(root, "reel_beat.wav").exists() && new File(root, "reel_beat.unity3d").exists());
        Robolectric.buildActivity(HomeMainActivity.class, home).setup();
        // started is polled because the picker opens after an asynchronous download.
        Wait.waitFor(() -> started(ImageSelectionActivity.class));
    }
}
