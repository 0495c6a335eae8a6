/*
 * Robolectric tests for QuasaTixSeeallActivity, the template screen whose tabs are categories with
 * ThemeListFragment pages. setUp deletes the stored tab file so the tabs come from ThemeServer,
 * resets MyApplication's pending action index, bucket index map and background flag, and builds
 * UnityPlayerMainActivity before clearing Unity's messages. openTab selects a tab and waits for
 * its page's adapter, and opened taps a view and returns the intent it started. The class has its
 * own waitFor, which polls for up to 30 s while advancing the main looper. The tests cover paging
 * within a tab, download-then-open into Unity, and the bottom bar's navigation.
 */
package com.example.musicvideophotoeditior.seeall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.fragment.ThemeListFragment;
import app.util.AssetFileStore;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class QuasaTixSeeallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // No stored tabs, so see-all asks the stand-in for them.
        new File(AssetFileStore.getQuasaTixDir(), AssetFileStore.quasaTixJsonFile).delete();
        // Static MyApplication state read by these screens is reset before each test.
        MyApplication.pendingActionIndex = -1;
        MyApplication.bucketIndexMap.clear();
        MyApplication.isAppInBackground = false;
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    /** Love has four templates on the stand-in, three to a page. */
    @Test
    public void tabsComeFromTheServerAndTheNextPageLoadsAtTheEndOfAPage() {
        QuasaTixSeeallActivity seeAll = Robolectric.buildActivity(QuasaTixSeeallActivity.class).setup().get();
        // Four categories are expected, with Trending as the first tab.
        waitFor(() -> seeAll.tabLayout.getTabCount() == 4);
        assertEquals("Trending", seeAll.tabLayout.getTabAt(0).getText().toString());
        ThemeListFragment love = openTab(seeAll, 1);
        assertEquals("Love", love.categoryKey);

        // Scrolling to the last adapter position reaches the end of the first page, which starts
        // loading the next one.
        love.recyclerView.scrollToPosition(love.adapter.getItemCount() - 1);
        // Three items from the first page plus one from the second make four; the loading flag
        // must also be cleared.
        waitFor(() -> love.pageItems.size() == 4 && !love.isLoadingMore);
        assertEquals("Love Lines", love.pageItems.get(3).getTitle());
        // the footer is gone once the category is complete
        assertEquals(love.items.size(), love.adapter.getItemCount());
    }

    @Test
    public void tappingATemplateDownloadsItAndTheNextTapOpensItInUnity() throws Exception {
        QuasaTixSeeallActivity seeAll = Robolectric.buildActivity(QuasaTixSeeallActivity.class).setup().get();
        waitFor(() -> seeAll.tabLayout.getTabCount() == 4);
        ThemeListFragment love = openTab(seeAll, 1);
        // Rose Story: a photo story with the user's photos
        waitFor(() -> love.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // The first tap on a template that is not yet on storage starts its download.
        love.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        // The wait ends once the template is marked downloaded and the app is back in the
        // foreground.
        waitFor(() -> love.items.get(1).isDownloaded() && !MyApplication.isAppInBackground);

        // A second tap on the same row now opens the downloaded template instead of downloading
        // again.
        love.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_iv_Thumb).performClick();
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // The last Unity message must be the LoadThemeFromStorage call on LoadSlideshowBundle.
        assertEquals("LoadSlideshowBundle.LoadThemeFromStorage", last[0] + "." + last[1]);
        // The payload is a file path followed by a '?' and more; splitting keeps the path alone.
        String bundle = last[2].split("\\?")[0];
        assertEquals("placeholder bundle rose_story.unity3d\n", new String(Files.readAllBytes(new File(bundle).toPath())));
        // This route sets the default video flag to "2", where the song-theme route sets "4".
        assertEquals("2", MyApplication.getInstance().defaultVideoFlag);
    }

    /** The see-all bar opens my creations, the song themes and settings; the song screen's bar opens the first and last. */
    @Test
    public void theBottomBarOpensTheScreensItNames() {
        // Storage is granted so the song screen built later from the bar's intent can load.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        QuasaTixSeeallActivity seeAll = Robolectric.buildActivity(QuasaTixSeeallActivity.class).setup().get();
        assertEquals(MyCreation.class.getName(), opened(seeAll, R.id.llt_mycreation).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), opened(seeAll, R.id.llSetting).getComponent().getClassName());
        Intent songs = opened(seeAll, R.id.llr_ringtone);
        assertEquals(MbitMainActivity.class.getName(), songs.getComponent().getClassName());

        // The song screen is built from the intent the see-all bar started, and its own bar is
        // checked the same way.
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class, songs).setup().get();
        assertEquals(MyCreation.class.getName(), opened(mbit, R.id.llt_mycreation).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), opened(mbit, R.id.llSetting).getComponent().getClassName());
    }

    private Intent opened(Activity screen, int row) {
        // Each tap is expected to start one activity, which is then taken from the application's
        // shadow.
        screen.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static ThemeListFragment openTab(QuasaTixSeeallActivity seeAll, int index) {
        seeAll.tabLayout.getTabAt(index).select();
        // The page is looked up right after the tab is selected; its adapter may still be null
        // then, hence the wait.
        ThemeListFragment page = (ThemeListFragment) seeAll.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
        waitFor(() -> page.adapter != null);
        return page;
    }

    /** Runs the main looper while the stand-in's answers and the downloads come in (up to 30 s). */
    static void waitFor(BooleanSupplier done) {
        // The deadline is 30 s of wall-clock time from the call.
        long deadline = System.currentTimeMillis() + 30000;
        // Each round sleeps 20 ms so background threads can progress, then advances the main
        // looper by 100 ms to run what they posted.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }
}
