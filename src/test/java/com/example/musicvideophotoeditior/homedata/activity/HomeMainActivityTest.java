/*
 * Robolectric tests that drive the home screen against the local ThemeServer. They cover the
 * category and template lists and the cached copy used once the server stops, a template download
 * that ends in a LoadWholeData message to Unity, the retry view when nothing is cached, the update
 * prompt, and the back-press exit dialog. Each test starts from Device.setUp, a freshly built
 * Unity activity and an empty UnityPlayer.messages log, so checks on the last message see only
 * what that test sent. openHome and firstCard wait until RecyclerView holders exist before any
 * assertion reads them.
 */
package com.example.musicvideophotoeditior.homedata.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.setting.OnlineAdsActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.dialog.ExitDialog;
import app.dialog.UpdateDialog;
import app.util.AssetFileStore;
import app.util.PrefsManager;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {
    /**
     * Used to resolve string resources and to reach PrefsManager with the application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class, because ThemeServer is static and shared by all
        // of them.
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        // The Unity activity is built before the log is cleared, so messages it sends while
        // starting are discarded and cannot be mistaken for ones Home sends.
        UnityPlayer.messages.clear();
    }

    @Test
    public void homeListsTheStandInsCategoriesAndTemplates() throws Exception {
        HomeMainActivity home = openHome();
        RecyclerView rows = home.findViewById(R.id.rcv_category_photo_story);
        // Love, Birthday, Reels, with the native ad row at 3
        assertEquals(4, rows.getAdapter().getItemCount());
        // Holder 0 is not null here because openHome already waited for it.
        View love = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Love", text(love, R.id.txt_photo_story_categoty_name));
        assertEquals("Love Sparkle", text(firstCard(home), R.id.txt_cat_name));
        // See all opens see-all on Love's tab, after its Trending tab
        love.findViewById(R.id.txt_see_all_category).performClick();
        assertEquals(1, MyApplication.pendingActionIndex);

        // With the server gone, Home shows the list it cached
        ThemeServer.stop();
        // A new activity is built, so the rows it shows can only come from what the first load
        // stored.
        home = openHome();
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rcv_category_photo_story)).getAdapter().getItemCount());
        assertEquals("Love Sparkle", text(firstCard(home), R.id.txt_cat_name));
    }

    /** Love Sparkle is a particle theme with images: song, images zip and both bundles come down first; a second tap opens it again. */
    @Test
    public void tappingATemplateDownloadsItAndOpensItInUnity() throws Exception {
        HomeMainActivity home = openHome();
        firstCard(home).findViewById(R.id.img_iv_Thumb).performClick();
        // The latest dialog is the one the thumbnail tap opened, and the Done button is looked up
        // inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button done = dialog.findViewById(R.id.btn_downloading);
        // The button counts as finished only when it is enabled and also reads the done string, so
        // the click cannot land while downloads are still running.
        waitFor(() -> done.isEnabled() && done.getText().toString().equals(app.getString(R.string.done)));
        done.performClick();
        // Draining the main looper runs the posted work that sends the Unity message and finishes
        // Home.
        shadowOf(Looper.getMainLooper()).idle();

        // Several messages may be logged, so only the newest one is checked as the payload.
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("TemplateLoader", last[0]);
        assertEquals("LoadWholeData", last[1]);
        JSONObject json = new JSONObject(last[2]);
        // The array length must equal ThemeServer.ZIP_IMAGES, which shows that every image in the
        // zip was unpacked and passed on.
        assertEquals(ThemeServer.ZIP_IMAGES, json.getJSONArray("imagesPath").length());
        assertEquals("part_hearts", json.getString("PrefabName"));
        assertTrue(new File(json.getString("SongPath")).exists());
        // The bundle file is read whole and compared as text against the exact expected contents.
        String particle = new String(Files.readAllBytes(new File(json.getString("ParticleBundlePath")).toPath()));
        assertEquals("placeholder bundle part_hearts.unity3d\n", particle);
        assertTrue(home.isFinishing());

        // Tapped again on Home, the downloaded template opens without the dialog, with the same payload
        firstCard(openHome()).findViewById(R.id.img_iv_Thumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertArrayEquals compares target, method and JSON string one by one, so the reopened
        // template must produce an identical payload.
        assertArrayEquals(last, UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /** With nothing cached, a home request the server refuses ends on the retry view, not the spinner. */
    @Test
    public void refusedHomeRequestWithoutCacheShowsRetry() throws Exception {
        // Removing the cached model folder leaves Home nothing to fall back on when the request
        // fails.
        AssetFileStore.deleteFilesIn(new File("/data/data/" + app.getPackageName() + "/" + AssetFileStore.quasaTixModelFolder));
        // baseUrl is a static field, and pointing it at a path under the server that does not
        // exist makes the home request fail.
        RetrofitClient.baseUrl = ThemeServer.baseUrl() + "gone/";
        // openHome is not used here because its wait for row 0 would never succeed.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.llt_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rl_loading_pager).getVisibility());
    }

    @Test
    public void updatePromptShownWhenStoredLatestVersionIsAboveTheApps() {
        // the manifest's versionName is 1.0
        PrefsManager.getInstance(app).putString("pref_key_latest_app_version", "1.1");
        // The stored description "0?Faster downloads" must render as the single line "* Faster
        // downloads\n" checked below.
        PrefsManager.getInstance(app).putString("pref_key_description", "0?Faster downloads");
        // The prompt appears during creation, so no wait is needed before reading the latest
        // dialog.
        Robolectric.buildActivity(HomeMainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("* Faster downloads\n", ((TextView) dialog.findViewById(R.id.tvNew)).getText().toString());
    }

    @Test
    public void backAsksARatedUserToExitOffersMoreAppsAndYesClosesHome() throws Exception {
        // With "rating_submit" set to "1", back shows the ExitDialog instead of anything else.
        PrefsManager.getInstance(app).putString("rating_submit", "1");
        HomeMainActivity home = openHome();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());

        // More apps lists the stand-in's apps; a tap on one not installed opens its store page
        dialog.findViewById(R.id.btn_more_apps).performClick();
        // Robolectric records started intents but does not launch them, so the ads activity is
        // built by hand from Home's next intent.
        OnlineAdsActivity ads = Robolectric.buildActivity(OnlineAdsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView apps = ads.findViewById(R.id.rvAds);
        assertEquals(2, apps.getAdapter().getItemCount());
        View first = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo Collage Studio", text(first, R.id.tvName));
        first.performClick();
        // The expected store link is built from the tapped app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photocollage.studio",
                shadowOf(ads).getNextStartedActivity().getDataString());

        // A second back press opens a new exit dialog, and getLatestDialog returns that one, not
        // the first.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Builds Home and returns it only once row 0 of the category list has a view holder.
     */
    private HomeMainActivity openHome() throws InterruptedException {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // Home asks for three answers at once; they all come in before the first is handled.
        Thread.sleep(500);
        RecyclerView rows = home.findViewById(R.id.rcv_category_photo_story);
        // The adapter stays null until data arrives, so the null check keeps
        // findViewHolderForAdapterPosition from being reached too early.
        waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        return home;
    }

    /**
     * Returns the first card in the nested list of the first category row; it requires row 0 to
     * already exist, which openHome guarantees.
     */
    private View firstCard(HomeMainActivity home) {
        RecyclerView rows = home.findViewById(R.id.rcv_category_photo_story);
        RecyclerView cards = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcv_photo_story_item);
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Throws if the id is missing or the view is not a TextView, which makes a layout change fail
     * loudly.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
