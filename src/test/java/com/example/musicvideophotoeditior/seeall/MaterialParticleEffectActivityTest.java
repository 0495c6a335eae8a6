package com.example.musicvideophotoeditior.seeall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MaterialParticleEffectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    /** Store tabs from the stand-in; Hearts is downloaded, chosen, and reaches Unity with the picked photos. */
    /** AssetFileStore caches under the host path /data/data/<package>; start without another run's files. */
    @Before
    public void setUp() throws Exception {
        File dir = new File("/data/data/" + app.getPackageName());
        if (dir.exists()) Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        Device.setUp();
    }

    @Test
    public void particleIsDownloadedAndReachesUnityWithThePhotos() throws Exception {
        UnityPlayerMainActivity editor = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        MaterialParticleEffectActivity store = Robolectric.buildActivity(MaterialParticleEffectActivity.class).setup().get();
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Love", tabs.getTabAt(0).getText().toString());

        ViewPager pager = store.findViewById(R.id.viewPager);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.aRecyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View hearts = grid.findViewHolderForAdapterPosition(0).itemView;
        hearts.performClick();
        waitFor(() -> hearts.findViewById(R.id.img_iv_download).getVisibility() == View.GONE
                && hearts.findViewById(R.id.donut_progress).getVisibility() == View.GONE);
        hearts.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoImageGallaryActivity.class.getName(), next.getComponent().getClassName());
        UnityPlayer.messages.clear();
        // The photo picker ends in the editor's crop callback
        editor.onCropFinished(store, 0, "/photos/1.jpg");

        String[] last = UnityPlayer.messages.get(0);
        assertEquals("LoadWholeData", last[1]);
        JSONObject json = new JSONObject(last[2]);
        assertEquals("hearts", json.getString("PrefabName"));
        assertEquals("placeholder bundle hearts.mbit\n",
                new String(Files.readAllBytes(new File(json.getString("ParticleBundlePath")).toPath())));
        assertTrue(new File(json.getString("SongPath")).exists());
        assertTrue(store.isFinishing());
        assertEquals("6", MyApplication.getInstance().defaultVideoFlag);
    }
}
