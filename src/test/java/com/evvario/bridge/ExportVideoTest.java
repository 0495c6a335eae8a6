/*
 * Drives the export, watermark and leave-preview entry points of AndroidPluginClass against a
 * Robolectric-built UnityPlayerMainActivity. Each test calls an entry point, runs the main looper
 * so posted work and ad callbacks happen, and clicks a button in the latest dialog. It then checks
 * the dialogs shown, the next started activity, and the messages recorded in UnityPlayer.messages,
 * read back as "object.method argument" strings. Two tests render real media with /usr/bin/ffmpeg
 * and probe the saved file's streams. setUp resets the static flag, the started-activity queue and
 * the message list so one test's results never reach another.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adholder.InterstitialAdHolder;
import app.dialog.ExportQualityDialog;
import app.dialog.RewardWatermarkDialog;
import app.util.PrefsManager;
import device.MediaStoreProvider;

/** Export (J16), removing the watermark (J17) and leaving the preview (J25), as Unity's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class ExportVideoTest {
    /**
     * Robolectric's application, whose shadow records every activity started during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityPlayerMainActivity unity;

    @Before
    public void setUp() {
        // redirectPending is static, so a value left by an earlier test would carry into this
        // activity's setup; it is cleared before the build.
        UnityPlayerMainActivity.redirectPending = false;
        unity = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        // idle(0) runs only tasks already due on the main looper, without moving its clock.
        idle(0);
        // Drops the launches made during setup, so getNextStartedActivity in a test returns only
        // what that test caused.
        shadowOf(app).clearNextStartedActivities();
        // The message list is static and filled during setup as well, so it is emptied before any
        // assertion reads it.
        UnityPlayer.messages.clear();
    }

    /**
     * idleFor advances the main looper's simulated clock by the given seconds and runs each task
     * that falls due within that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Clicks the view with this id in the most recently shown dialog, then lets 5 simulated
     * seconds pass so delayed work posted by the click runs. It returns the clicked dialog so
     * callers can check its type even after it has been dismissed.
     */
    private static Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(5);
        return dialog;
    }

    /**
     * Copies the list while holding its lock. Each entry is {object, method, argument}, so
     * {"SettingController", "OnSelectQuality", "480"} becomes "SettingController.OnSelectQuality
     * 480", and an empty argument leaves a trailing space, as in "TemplateLoader.BackToHome ".
     */
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) out.add(m[0] + "." + m[1] + " " + m[2]);
        }
        return out;
    }

    /**
     * Runs the posted work after ExportVideo so its dialog is already showing when click() looks
     * for the latest one.
     */
    private void export() {
        AndroidPluginClass.ExportVideo(unity, "particle");
        idle(0);
    }

    @Test
    public void hdExportSendsItsQuality() {
        // With an empty audio title, the export opens the quality dialog directly, unlike the
        // "hearts_7" case below, which first shows the watermark reward dialog.
        MyApplication.getInstance().selectedAudioTitle = "";
        export();
        // The HD button is expected to report quality 480.
        assertTrue(click(R.id.rlt_btn_hd) instanceof ExportQualityDialog);
        assertTrue(sent().contains("SettingController.OnSelectQuality 480"));
    }

    @Test
    public void fullHdExportFollowsTheRewardedAd() {
        MyApplication.getInstance().selectedAudioTitle = "";
        export();
        // Full HD reports 720 only after the rewarded-ad step finishes within the 5 simulated
        // seconds that click() allows.
        click(R.id.btn_full_hd);
        assertTrue(sent().contains("SettingController.OnSelectQuality 720"));
        // the "please wait" dialog went with the ad
        assertNull(unity.getSupportFragmentManager().findFragmentByTag("adsWaitingDailog"));
    }

    @Test
    public void premiumTemplateIsUnlockedByTheRewardedAd() {
        // pendingTemplatePath matches the "particle" argument of export(), and that same name is
        // part of the preference key checked below.
        MyApplication.getInstance().pendingTemplatePath = "particle";
        MyApplication.getInstance().selectedAudioTitle = "hearts_7";
        unity.loadRewardedInterstitialAd(); // as Home does
        export();
        // After the reward, the audio title is stored under pref_key_watch_bundle_particle_ads.
        assertTrue(click(R.id.btnRate) instanceof RewardWatermarkDialog);
        assertEquals("hearts_7", PrefsManager.getInstance(app).getString("pref_key_watch_bundle_particle_ads", ""));
        // Exporting the same template a second time goes straight to the quality dialog, which
        // shows the unlock was kept.
        export();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportQualityDialog);
    }

    @Test
    public void watermarkIsRemovedAfterTheRewardedAd() {
        // The watch-ads button of the watermark dialog ends in RemoveWaterMarkForSession with
        // argument 1.
        AndroidPluginClass.RemoveWaterMark(unity);
        idle(0);
        click(R.id.btnWatchVideoAds);
        assertTrue(sent().contains("SettingController.RemoveWaterMarkForSession 1"));
    }

    @Test
    public void leavingThePreviewGoesHomeWhenTheInterstitialFailsToShow() {
        // Replaces the premium interstitial with one whose show() fails at once; the same home
        // path must still run.
        unity.premiumAdHolder = interstitialFailingToShow();
        leavingThePreviewGoesHome();
    }

    @Test
    public void leavingThePreviewGoesHome() {
        unity.headerLayout2.setVisibility(View.VISIBLE);
        AndroidPluginClass.mShowBackFromPreviewDailog(unity);
        idle(0);
        // Confirming back must start HomeMainActivity and send BackToHome with an empty argument.
        click(R.id.btnBack);
        assertEquals(HomeMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sent().contains("TemplateLoader.BackToHome "));
    }

    /**
     * Runs /usr/bin/ffmpeg printing only errors (-v error) and overwriting outputs (-y). Output
     * goes to the test's console, and any exit code other than 0 fails the test.
     */
    private static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /**
     * ffprobe prints one "codec_type,duration" line per stream with no section prefix (csv=p=0).
     * The lines are trimmed and joined with spaces, for example "video,5.000000 audio,10.000000".
     */
    private static String probe(File file) throws Exception {
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", file.getPath()).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line.trim()).append(' ');
        }
        // The wait comes after the output has been read to the end, so the process never blocks on
        // a full pipe.
        p.waitFor();
        return out.toString().trim();
    }

    /** render/ with Unity's 5 s clip (unity_render.mp4) and a 10 s song (song.mp3), and files/ffmpeg as FfmpegLoader
     *  installs it; here it hands on to the machine's ffmpeg. */
    private File renderDir() throws Exception {
        MediaStoreProvider.install();
        File binary = new File(app.getFilesDir(), "ffmpeg");
        // Writes a shell script that passes all its arguments to /usr/bin/ffmpeg; setExecutable
        // lets it be started as a program.
        Files.write(binary.toPath(), "#!/bin/sh\nexec /usr/bin/ffmpeg \"$@\"\n".getBytes());
        binary.setExecutable(true);
        File dir = new File(app.getExternalFilesDir(null), "render");
        dir.mkdirs();
        File rendered = new File(dir, "unity_render.mp4");
        File song = new File(dir, "song.mp3");
        // A 5 s test pattern at 160x120 and 10 fps in yuv420p.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=5", "-pix_fmt", "yuv420p", rendered.getPath());
        // A 10 s, 440 Hz tone, longer than the clip, so a cut range inside it can be measured.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=10", song.getPath());
        return dir;
    }

    @Test
    public void createdVideoCarriesTheSongRangeAndOpensTheShareScreen() throws Exception {
        File dir = renderDir();
        File rendered = new File(dir, "unity_render.mp4");
        File song = new File(dir, "song.mp3");

        // The "?2?5" suffix gives the song range; the expected audio length of 3.0 s is 5 − 2.
        AndroidPluginClass.prepareSongForCreateVideo(unity, song + "?2?5", "particle", "Song", "song", "0");
        AndroidPluginClass.createVideo(unity, rendered.getPath(), dir.getPath(), "clip.mp4", "Song");
        idle(3);
        // Waits up to 300 × 100 ms = 30 s of real time for addAudioSuccess 1, since ffmpeg runs as
        // a separate process; if that never arrives, the probe below fails instead.
        for (int i = 0; i < 300 && !sent().contains("addAudio.addAudioSuccess 1"); i++) Thread.sleep(100);

        // The finished video is read from Movies/<appFolderName>/clip.mp4 on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Movies/" + MyApplication.appFolderName + "/clip.mp4");
        // video,3.3 audio,3.0: the song's 2-5 s range, and the video ends with it
        String[] streams = probe(saved).split("[ ,]");
        assertEquals(Arrays.asList("video", "audio"), Arrays.asList(streams[0], streams[2]));
        // The audio lasts 3.0 s, within 0.1 s.
        assertEquals(3.0, Double.parseDouble(streams[3]), 0.1);
        // The video, cut from 5 s, must end within 0.5 s of the audio's 3 s; the wider margin
        // allows for frame boundaries at 10 fps.
        assertEquals(3.0, Double.parseDouble(streams[1]), 0.5);

        // LoadVideo, after one simulated second, is expected to open the share player.
        AndroidPluginClass.LoadVideo(unity);
        idle(1);
        assertEquals(MySharePlayerActivityA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A loaded interstitial that fails to show, as an ad already shown does. */
    private static InterstitialAdHolder interstitialFailingToShow() {
        // The anonymous InterstitialAd keeps the callback it is given, and show() calls
        // onAdFailedToShowFullScreenContent at once. No content appears, and the caller's failure
        // path runs synchronously.
        InterstitialAdHolder holder = new InterstitialAdHolder();
        holder.ad = new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad was already shown"));
            }
        };
        return holder;
    }

    @Test
    public void shareScreenOpensWhenTheInterstitialFailsToShow() {
        // interstitialAd is static, so it is set back to null before the assertion, and later
        // tests start without the failing ad.
        AndroidPluginClass.interstitialAd = interstitialFailingToShow();
        AndroidPluginClass.LoadVideo(unity);
        idle(1);
        AndroidPluginClass.interstitialAd = null;
        assertEquals(MySharePlayerActivityA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoIsNotCreatedWhenItsSongCannotBeCut() throws Exception {
        File dir = renderDir();
        File rendered = new File(dir, "unity_render.mp4");
        File song = new File(dir, "song.mp3");

        // an earlier session's song was cut; this session's song file is gone
        AndroidPluginClass.prepareSongForCreateVideo(unity, song + "?2?5", "particle", "Song", "song", "0");
        // The second call names a file that does not exist, so the range cut from the first call's
        // song must not be reused for this video.
        AndroidPluginClass.prepareSongForCreateVideo(unity, new File(dir, "gone.mp3") + "?2?5", "particle", "Song", "song", "0");
        AndroidPluginClass.createVideo(unity, rendered.getPath(), dir.getPath(), "clip.mp4", "Song");
        idle(3);
        // Polls for 5 s; no addAudioSuccess 1 may appear.
        for (int i = 0; i < 50 && !sent().contains("addAudio.addAudioSuccess 1"); i++) Thread.sleep(100);
        assertFalse(sent().contains("addAudio.addAudioSuccess 1"));
    }
}
