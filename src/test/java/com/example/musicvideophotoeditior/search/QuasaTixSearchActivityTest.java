/*
 * Robolectric tests of template search against ThemeServer: online matches and the empty result, a
 * first search with no stored list, and a result downloaded and then opened, or refused when its
 * bundle is damaged. setUp deletes the stored search list and resets MyApplication's static
 * pendingActionIndex and isAppInBackground, so earlier tests leave nothing behind. openSearch
 * reaches search through see-all, which stores the list, and then builds the activity from the
 * intent see-all started. The local waitFor pumps the main looper while background answers and
 * downloads arrive.
 */
package com.example.musicvideophotoeditior.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.AssetFileStore;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class QuasaTixSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Without the stored list, only the path through openSearch or an online search can
        // rebuild it.
        new File(AssetFileStore.getQuasaTixDir(), AssetFileStore.quasaTixJsonFile).delete();
        MyApplication.pendingActionIndex = -1;
        MyApplication.isAppInBackground = false;
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
    }

    @Test
    public void onlineSearchShowsTheTwoMatchesOrTheEmptyResult() {
        QuasaTixSearchActivity search = openSearch();
        search("story", search);
        // The search for "story" must return exactly 2 matches.
        waitFor(() -> search.adapter.getItemCount() == 2);
        assertEquals("Rose Story", search.visibleThemes.get(0).getTitle());

        search("xyz", search);
        // Both the toast and the empty adapter are required, so a stale list with a toast does not
        // pass.
        waitFor(() -> app.getString(R.string.no_search_found).equals(ShadowToast.getTextOfLatestToast())
                && search.adapter.getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty).getVisibility());
    }

    /** Opened with no stored search list, the first online search builds the list. */
    @Test
    public void firstOnlineSearchWithoutAStoredListShowsTheMatches() {
        // Built without see-all, so the adapter can still be null and the wait checks that first.
        QuasaTixSearchActivity search = Robolectric.buildActivity(QuasaTixSearchActivity.class).setup().get();
        search("story", search);
        waitFor(() -> search.adapter != null && search.adapter.getItemCount() == 2);
    }

    /** Reel Beat is a photo story without the user's photos: opening it asks for them. */
    @Test
    public void aResultIsDownloadedAndThenOpened() {
        QuasaTixSearchActivity search = openSearch();
        int reelBeat = downloadReelBeat(search);

        search.recyclerView.findViewHolderForAdapterPosition(reelBeat).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", started(ImageSelectionActivity.class).getStringExtra("NoOfImages"));
    }

    /** A downloaded bundle that no longer decrypts (cut short) opens nothing. */
    @Test
    public void aResultWhoseBundleDoesNotDecryptIsNotOpened() throws Exception {
        QuasaTixSearchActivity search = openSearch();
        int reelBeat = downloadReelBeat(search);
        File bundle = new File(search.visibleThemes.get(reelBeat).getEncryptedBundlePath());
        // Overwriting the bundle with three bytes cuts it short, and deleting the destination file
        // leaves only that damaged bundle to open.
        Files.write(bundle.toPath(), new byte[]{1, 2, 3});
        new File(search.visibleThemes.get(reelBeat).getDestinationPath()).delete();

        search.recyclerView.findViewHolderForAdapterPosition(reelBeat).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bundle lies outside the data folder the tests empty: the next test downloads it again
        bundle.delete();
        // Drains every recorded intent and checks that none of them is image selection.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(ImageSelectionActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    /** Searches "reel" and downloads Reel Beat; returns its position in the results. */
    private static int downloadReelBeat(QuasaTixSearchActivity search) {
        search("reel", search);
        waitFor(() -> search.adapter.getItemCount() == 2);
        // Result order is not fixed, so the index is chosen by title: if entry 0 is titled "Reel
        // Beat" it is 0, otherwise it is 1.
        int reelBeat = search.visibleThemes.get(0).getTitle().equals("Reel Beat") ? 0 : 1;
        waitFor(() -> search.recyclerView.findViewHolderForAdapterPosition(reelBeat) != null);
        search.recyclerView.findViewHolderForAdapterPosition(reelBeat).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        // The wait also requires the app to be in the foreground, because the following tap relies
        // on that.
        waitFor(() -> search.visibleThemes.get(reelBeat).isDownloaded() && !MyApplication.isAppInBackground);
        return reelBeat;
    }

    /** Search is reached from see-all, which stores the templates it lists for searching. */
    private QuasaTixSearchActivity openSearch() {
        // See-all counts as loaded once it has tabs, and tapping its search field records the
        // intent used to build search.
        QuasaTixSeeallActivity seeAll = Robolectric.buildActivity(QuasaTixSeeallActivity.class).setup().get();
        waitFor(() -> seeAll.tabLayout.getTabCount() > 0);
        seeAll.searchInput.performClick();
        return Robolectric.buildActivity(QuasaTixSearchActivity.class, started(QuasaTixSearchActivity.class)).setup().get();
    }

    /**
     * Consumes recorded intents in order, discarding the ones that do not match, and fails if none
     * is for the class.
     */
    private Intent started(Class<?> activity) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(activity.getName())) return i;
        }
        throw new AssertionError(activity.getName() + " was not started");
    }

    private static void search(String word, QuasaTixSearchActivity search) {
        search.searchInput.setText(word);
        search.onlineSearchButton.performClick();
        // Returns only once the loading layout is gone, so callers see the finished search.
        waitFor(() -> search.loadingLayout.getVisibility() == View.GONE);
    }

    /** Runs the main looper while the stand-in's answers and the downloads come in (up to 30 s). */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
