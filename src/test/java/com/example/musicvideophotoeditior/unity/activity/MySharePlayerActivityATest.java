package com.example.musicvideophotoeditior.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.creation.activity.MyCreationTest;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

import device.MediaStoreProvider;

/** J18: the share screen plays the creations of Movies/<appFolderName>, steps through them and shares one. */
@RunWith(RobolectricTestRunner.class)
public class MySharePlayerActivityATest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void playsTheOpenedCreationStepsToTheNextAndSharesIt() throws Exception {
        MediaStoreProvider.install();
        Uri older = MyCreationTest.video(app, "first.mp4", 1_600_000_000_000L);
        Uri newer = MyCreationTest.video(app, "second.mp4", 1_700_000_000_000L);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        MyCreationTest.row(creation, 0).findViewById(R.id.img_video_thumb).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();

        MySharePlayerActivityA player = Robolectric.buildActivity(MySharePlayerActivityA.class, open).setup().get();
        SurfaceView surface = player.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(newer, player.videoUri);
        player.findViewById(R.id.ivPlayerNext).performClick();
        assertEquals(older, player.videoUri);
        player.findViewById(R.id.ivPlayerNext).performClick();
        assertEquals(newer, player.videoUri);

        player.findViewById(R.id.ivVideoShareMore).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
