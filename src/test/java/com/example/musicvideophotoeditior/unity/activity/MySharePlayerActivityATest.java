/*
 * Robolectric tests for MySharePlayerActivityA, the screen that plays a creation, steps between
 * creations and shares one. The first two tests install MediaStoreProvider, insert videos through
 * MyCreationTest's helper, open one from MyCreation and fire the fake surface's callbacks by hand
 * so the player gets its surface. The third builds QuasaTixSeeallActivity first so the template
 * lists are stored, then opens the player with an empty bundle and checks its recommended row.
 * ThemeServer is stopped once after the class.
 */
package com.example.musicvideophotoeditior.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.creation.activity.MyCreationTest;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

import device.MediaStoreProvider;
import server.ThemeServer;
import start.Device;

/** J18: the share screen plays the creations of Movies/<appFolderName>, steps through them and shares one. */
@RunWith(RobolectricTestRunner.class)
public class MySharePlayerActivityATest {
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Test
    public void playsTheOpenedCreationStepsToTheNextAndSharesIt() throws Exception {
        MediaStoreProvider.install();
        // The two videos differ only in their timestamps, in epoch milliseconds; the second is the
        // newer one.
        Uri older = MyCreationTest.video(app, "first.mp4", 1_600_000_000_000L);
        Uri newer = MyCreationTest.video(app, "second.mp4", 1_700_000_000_000L);
        // Every media source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Tapping the first row opens the newer video, so the creations are listed newest first.
        MyCreationTest.row(creation, 0).findViewById(R.id.img_video_thumb).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();

        MySharePlayerActivityA player = Robolectric.buildActivity(MySharePlayerActivityA.class, open).setup().get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        // The fake surface holder does not call its callbacks itself, so surfaceCreated is called
        // by hand to give the player its surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(newer, player.videoUri);
        player.findViewById(R.id.ivPlayerNext).performClick();
        // With two creations, next moves from the newer to the older one.
        assertEquals(older, player.videoUri);
        player.findViewById(R.id.ivPlayerNext).performClick();
        // From the last creation, next wraps round to the first.
        assertEquals(newer, player.videoUri);

        player.findViewById(R.id.ivVideoShareMore).performClick();
        // The share intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The shared stream is the URI of the creation on screen.
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Back from the share chooser, the creation plays on and the play button works. */
    @Test
    public void comingBackToTheScreenPlaysOn() throws Exception {
        MediaStoreProvider.install();
        MyCreationTest.video(app, "first.mp4", 1_600_000_000_000L);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        MyCreationTest.row(creation, 0).findViewById(R.id.img_video_thumb).performClick();
        ActivityController<MySharePlayerActivityA> screen =
                Robolectric.buildActivity(MySharePlayerActivityA.class, shadowOf(app).getNextStartedActivity()).setup();
        MySharePlayerActivityA player = screen.get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        player.findViewById(R.id.ibPlayPauseVideo).performClick();
        // as on a device, a call the player's state does not allow throws
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Pause and resume replay coming back from the share chooser; with ASSERT, any call the
        // player's state does not allow fails the test.
        screen.pause().resume();
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.ibPlayPauseVideo).performClick();
        // The play button still works after the return and now pauses playback.
        assertFalse(player.mediaPlayer.isPlaying());
    }

    /** The recommended row lists the "Reels" templates the theme lists stored; a tap downloads one, the next opens it. */
    @Test
    public void recommendedReelIsDownloadedAndThenOpened() throws Exception {
        // Device and Unity host are set up as in the other template tests, because a tap here
        // downloads and opens a template.
        Device.setUp();
        MyApplication.isAppInBackground = false;
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        // Loading the see-all tabs stores the theme lists the recommended row reads its Reels
        // templates from.
        QuasaTixSeeallActivity seeAll = Robolectric.buildActivity(QuasaTixSeeallActivity.class).setup().get();
        waitFor(() -> seeAll.tabLayout.getTabCount() > 0);

        // An empty video_info bundle opens the player with no creation, only for its recommended
        // row.
        Intent open = new Intent(app, MySharePlayerActivityA.class).putExtra("video_info", new Bundle());
        MySharePlayerActivityA player = Robolectric.buildActivity(MySharePlayerActivityA.class, open).setup().get();
        waitFor(() -> player.rvRecomded.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Reel Beat", ((android.widget.TextView) player.rvRecomded.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.txt_cat_name)).getText().toString());
        player.rvRecomded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        // The wait ends once the first recommended template is downloaded and the app is back in
        // the foreground.
        waitFor(() -> player.quasaTixList.get(0).isDownloaded() && !MyApplication.isAppInBackground);

        // Earlier started activities are cleared, so the next one read is the one the second tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        player.rvRecomded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // The opened template asks the image picker for "8" images.
        assertEquals("8", pick.getStringExtra("NoOfImages"));
    }
}
