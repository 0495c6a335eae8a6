/*
 * Drives UnityPlayerMainActivity under Robolectric to check the editor's effect lists: the filter
 * and transition strips, the gallery particle categories and the template particle panel. Each
 * test builds the activity, chooses a mode with updateMode, taps list cells and reads what reached
 * UnityPlayer.messages. In each message, index 1 is the method name and index 2 is a "path?prefab"
 * argument. The file at that path is read back and compared with the text served for that bundle,
 * so download, decryption and the Unity call are all checked together.
 */
package app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.Wait.waitFor;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

import app.model.ImageItem;
import app.util.ThemeJsonParser;
import server.ThemeServer;
import start.Device;

/** The editor's filter and transition strips (lists Home cached from the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class EditorEffectListsTest {
    /**
     * The Robolectric application, used to build the Retrofit client and to parse themes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Prepares the device before each test; ThemeServer is only stopped once, after the whole
        // class.
        Device.setUp();
    }

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Test
    public void pickedFilterAndTransitionAreDownloadedDecryptedAndSentToUnity() throws Exception {
        // Fetches the search theme list and turns the Gson body back into an org.json JSONObject,
        // because parseSearchThemes takes that type; parsing caches the lists the strips load.
        JsonObject body = RetrofitClient.createV4Client(app).create(RetrofitClient.ApiInterface.class)
                .doGetUserList("104", "0", "288", "2018-10-08 22:26:23").execute().body();
        new ThemeJsonParser().parseSearchThemes(new JSONObject(new Gson().toJson(body)), app);
        // setup() takes the activity through create, start and resume, so its views exist for
        // findViewById.
        UnityPlayerMainActivity editor = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        // A video is open: the editor's mode "m" shows the bottom bar and loads the lists
        editor.updateMode("m");

        // No photos have been added yet, so this button opens the filter strip.
        editor.findViewById(R.id.llFilterPreview).performClick();
        assertEquals("filter_warm", pick(editor.filterRecycler, "filter_warm.unity3d"));
        // Applying a filter also stores its prefab name in MyApplication's static field.
        assertEquals("filter_warm", MyApplication.filterPrefabName);

        // With several photos the same button shows the transitions
        MyApplication.originalImageList.add(new ImageItem());
        // After these two additions the same button shows transitions instead of filters.
        MyApplication.originalImageList.add(new ImageItem());
        editor.findViewById(R.id.llFilterPreview).performClick();
        assertEquals("tran_fade", pick(editor.transitionRecycler, "tran_fade.unity3d"));
        assertEquals("tran_fade", MyApplication.transitionPrefabName);
        // Reloaded, the list marks the downloaded transition as there
        editor.loadTransitionData();
        assertTrue(editor.transitionItems.get(0).isAvailableOffline());
    }

    @Test
    public void defaultParticleIsDecryptedFromAssetsAndSentToUnity() throws Exception {
        UnityPlayerMainActivity editor = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        editor.updateMode("m");
        // The category list may not have bound a cell right after updateMode, so the test waits
        // for position 0.
        RecyclerView categories = UnityPlayerMainActivity.getMainRecycler(editor);
        waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null);
        // The first category of defaultParticleJson.json, "Wish"
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView bundles = UnityPlayerMainActivity.getSecondaryRecycler(editor);
        waitFor(() -> bundles.findViewHolderForAdapterPosition(0) != null);
        // Clearing first makes the indices count from this tap: 0 is the favourite-sprite call and
        // 2 is LoadParticle.
        UnityPlayer.messages.clear();
        bundles.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("ChangefavouriteButtonSprite", UnityPlayer.messages.get(0)[1]);
        assertEquals("LoadParticle", UnityPlayer.messages.get(2)[1]);
        // Splitting "path?prefab" on the escaped "?" gives the decrypted file path at 0 and the
        // prefab name at 1.
        String[] pathAndPrefab = UnityPlayer.messages.get(2)[2].split("\\?");
        assertEquals("wish_stars", pathAndPrefab[1]);
        assertEquals("placeholder bundle wish_stars.unity3d\n", new String(Files.readAllBytes(new File(pathAndPrefab[0]).toPath())));

        // Unity's heart button marks the applied particle favourite; it heads the list under Favorite
        com.evvario.bridge.AndroidPluginClass.FavourtiteTemplateManager(editor);
        // The Favorite list is filled in after the call returns, so the test polls for it to
        // appear with exactly one entry.
        waitFor(() -> editor.categoryMap.containsKey("Favorite") && editor.categoryMap.get("Favorite").size() == 1);
        assertEquals("wish_stars", editor.categoryMap.get("Favorite").get(0).getPrefbName());
    }

    @Test
    public void templateParticlePanelListsTheCategoriesAndLoadsAParticle() {
        UnityPlayerMainActivity editor = Robolectric.buildActivity(UnityPlayerMainActivity.class).setup().get();
        // A template opens the editor in mode "S"; its Particle button opens the panel
        editor.updateMode("S");
        // under its own bar alone: the gallery mode's bar stays hidden
        assertEquals(View.GONE, editor.findViewById(R.id.bottom).getVisibility());
        editor.findViewById(R.id.llQuasaTixParticale).performClick();
        RecyclerView categories = editor.findViewById(R.id.rvQuasaTixParticaleCategory);
        waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView particles = editor.findViewById(R.id.rvQuasaTixParticle);
        waitFor(() -> particles.findViewHolderForAdapterPosition(0) != null);
        UnityPlayer.messages.clear();
        particles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Only the last message is checked here, since the tap may send other calls to Unity
        // before LoadParticle.
        String[] load = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("LoadParticle", load[1]);
        assertEquals("wish_stars", load[2].split("\\?")[1]);
    }

    /** Taps the first cell (download), then again (apply); returns the prefab Unity was given. */
    private static String pick(RecyclerView strip, String servedFile) throws Exception {
        // The first tap on the thumbnail starts the download of that cell's bundle.
        waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        // A changed cell may be rebound into another view, so it is looked up each time
        waitFor(() -> strip.findViewHolderForAdapterPosition(0) != null
                && strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv_download).getVisibility() == View.GONE
                && strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.donut_progress).getVisibility() == View.GONE);
        // The download icon and progress ring are both gone at this point, so the next tap applies
        // the bundle and its ChangeImageTemplate call becomes message 0.
        UnityPlayer.messages.clear();
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        String[] message = UnityPlayer.messages.get(0);
        assertEquals("ChangeImageTemplate", message[1]);
        String[] pathAndPrefab = message[2].split("\\?");
        // The applied file must hold the decrypted text served for servedFile, e.g.
        // "tran_fade.unity3d" for the transition strip.
        assertEquals("placeholder bundle " + servedFile + "\n", new String(Files.readAllBytes(new File(pathAndPrefab[0]).toPath())));
        return pathAndPrefab[1];
    }
}
