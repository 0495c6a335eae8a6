/*
 * A single Robolectric walk from the particle store through download, gallery pick and crop to the
 * LoadWholeData message sent to Unity. The store's tabs and the Hearts effect come from
 * ThemeServer. A real PNG is written to external storage and added through MediaStoreProvider so
 * the gallery can list it. Recorded intents link each screen to the next, and loadWholeData scans
 * UnityPlayer.messages under its lock for the resulting payload.
 */
package com.example.musicvideophotoeditior.seeall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropImageParticleActivity;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import device.MediaStoreProvider;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialParticleEffectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    /** Store tabs from the stand-in; Hearts is downloaded, chosen, and reaches Unity with the picked photos. */
    @Test
    public void particleIsDownloadedAndReachesUnityWithThePhotos() throws Exception {
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        MaterialParticleEffectActivity store = Robolectric.buildActivity(MaterialParticleEffectActivity.class).setup().get();
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        // The store must show exactly 3 tabs, with Love first.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Love", tabs.getTabAt(0).getText().toString());

        ViewPager pager = store.findViewById(R.id.viewPager);
        // Child 0 of the pager is the first tab's page, whose grid holds Hearts at position 0.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.aRecyclerView);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View hearts = grid.findViewHolderForAdapterPosition(0).itemView;
        // The first tap starts the download; the wait ends when both the download icon and the
        // progress are gone, and the second tap chooses the effect.
        hearts.performClick();
        waitFor(() -> hearts.findViewById(R.id.img_iv_download).getVisibility() == View.GONE
                && hearts.findViewById(R.id.donut_progress).getVisibility() == View.GONE);
        hearts.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoImageGallaryActivity.class.getName(), next.getComponent().getClassName());
        // Clearing the log here means loadWholeData can find only the message sent after the crop.
        UnityPlayer.messages.clear();
        // One photo picked in the gallery's photo tab and cropped by hand
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/1.png");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 300 by 400 bitmap is written as PNG, a lossless format that ignores the quality
            // value.
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        MediaStoreProvider.addFile(app, photo, "DCIM/Camera/");
        VideoImageGallaryActivity gallery = Robolectric.buildActivity(VideoImageGallaryActivity.class, next).setup().get();
        // Fragment tags follow the pager adapter form "android:switcher:<pager id>:<position>", so
        // page 0 of the outer pager is the photo tab and page 0 of the inner pager holds its grid.
        Fragment photos = gallery.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.aViewPager + ":0");
        waitFor(() -> photos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0") != null);
        RecyclerView photoGrid = photos.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
                .getView().findViewById(R.id.aRecyclerView);
        waitFor(() -> photoGrid.findViewHolderForAdapterPosition(0) != null);
        photoGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clearing the recorded intents before Done makes the next one the crop intent.
        shadowOf(app).clearNextStartedActivities();
        photos.getView().findViewById(R.id.img_btn_done).performClick();
        Intent cropIntent = shadowOf(app).getNextStartedActivity();
        SampleCropImageParticleActivity crop = Robolectric.buildActivity(SampleCropImageParticleActivity.class, cropIntent).setup().get();
        waitFor(() -> crop.findViewById(R.id.img_btn_done).isEnabled());
        crop.findViewById(R.id.img_btn_done).performClick();
        // The payload can arrive after the click returns, so the test waits until a LoadWholeData
        // message exists.
        waitFor(() -> loadWholeData() != null);
        String[] last = loadWholeData();
        JSONObject json = new JSONObject(last[2]);
        assertEquals("hearts", json.getString("PrefabName"));
        assertEquals("placeholder bundle hearts.mbit\n",
                new String(Files.readAllBytes(new File(json.getString("ParticleBundlePath")).toPath())));
        assertTrue(new File(json.getString("SongPath")).exists());
        // One picked photo must give exactly one image path.
        assertEquals(1, json.getJSONArray("imagesPath").length());
        assertTrue(store.isFinishing() && gallery.isFinishing());
        assertEquals("6", MyApplication.getInstance().defaultVideoFlag);
    }

    /**
     * Returns the first logged message whose method is LoadWholeData, or null; the loop holds the
     * list's lock so it does not race with additions made under the same lock.
     */
    private static String[] loadWholeData() {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) if (m[1].equals("LoadWholeData")) return m;
        }
        return null;
    }
}
