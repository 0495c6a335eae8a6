/*
 * Robolectric tests for the song-theme screen MbitMainActivity and the MbitSearchActivity it
 * opens, all driven through the ThemeFragment pages of its ViewPager. Before each test, setUp
 * grants storage, clears stored mbit files, resets the background flag and builds
 * UnityPlayerMainActivity, then empties UnityPlayer.messages so only the messages a test causes
 * are seen. The row helper waits until a page's fragment, found by its "android:switcher" tag, has
 * bound the asked position. openRingtoneSheet builds on row to download the first song and open
 * its BottomRingtonePlayDialog. ThemeServer is stopped once after the whole class has run.
 */
package com.example.musicvideophotoeditior.seeall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.dialog.BottomRingtonePlayDialog;
import app.fragment.ThemeFragment;
import app.model.MusicItem;
import app.video.ui.VideoAdapter;
import app.ui.dialog.CountryLanguageDialog;
import app.util.AssetFileStore;
import app.util.PrefsManager;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MbitMainActivityTest {
    /**
     * The application under test; its shadow grants or denies permissions and records the
     * activities the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once after the last test of the class, so all tests share one ThemeServer until then.
     */
    @AfterClass
    public static void stopServer() {
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Storage is granted before any screen is built; the settings-return test denies it again
        // itself before building its screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AssetFileStore.clearMbitFiles();
        // Downloads are awaited until this flag is false again (see the asserts that follow them),
        // so each test starts in the foreground state.
        MyApplication.isAppInBackground = false;
        Robolectric.buildActivity(UnityPlayerMainActivity.class).setup();
        // Cleared after the Unity host is built, so the list holds only messages sent during the
        // test itself.
        UnityPlayer.messages.clear();
    }

    /** The "New" tab holds Dil Ki Dhun; it is downloaded (song, image, .mbit) and used in Unity. */
    @Test
    public void songThemeIsDownloadedAndUsedInUnity() throws Exception {
        // setup() runs create, start and resume, so the pages begin loading as on a device.
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        View row = row(mbit, 0, 0);
        assertEquals("Dil Ki Dhun", ((TextView) row.findViewById(R.id.tvVideoName)).getText().toString());
        // Tapping the thumbnail starts the download; the use-theme button becoming visible marks
        // the download as done.
        row.findViewById(R.id.img_iv_Thumb).performClick();
        // The row is looked up again inside the lambda because the adapter can bind a fresh view
        // for position 0 once the download state changes.
        waitFor(() -> row(mbit, 0, 0).findViewById(R.id.img_use_theme).getVisibility() == View.VISIBLE);
        assertTrue(!MyApplication.isAppInBackground);

        row(mbit, 0, 0).findViewById(R.id.img_use_theme).performClick();
        // Each message is an array of object, method and payload; the first one whose method is
        // LoadWholeData is taken.
        String[] load = UnityPlayer.messages.stream().filter(m -> m[1].equals("LoadWholeData")).findFirst().get();
        assertEquals("TemplateLoader", load[0]);
        // The payload is JSON, and its SongPath must name a file that now exists on storage.
        assertTrue(new File(new JSONObject(load[2]).getString("SongPath")).exists());
        // The particle bundle selected for Unity must be the downloaded .mbit file, compared byte
        // for byte as text.
        assertEquals("placeholder bundle dil_ki_dhun.mbit\n",
                new String(Files.readAllBytes(new File(MyApplication.selectedParticleBundlePath).toPath())));
        assertEquals("4", MyApplication.getInstance().defaultVideoFlag);
        // Handing the theme to Unity finishes the song screen.
        assertTrue(mbit.isFinishing());
    }

    /** Set as ringtone first sends the user to grant write-settings; on return the song becomes the ringtone. */
    @Test
    public void downloadedSongIsSetAsRingtoneAfterGrantingWriteSettings() throws Exception {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_ERRORED leaves write-settings denied, so tapping the ringtone row has to send the
        // user to the system settings first.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        BottomRingtonePlayDialog dialog = openRingtoneSheet(mbit);
        dialog.getView().findViewById(R.id.llr_ringtone).performClick();

        // The settings screen is started for a result; its recorded intent is needed to deliver
        // the result back.
        Intent settings = shadowOf(mbit).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The op is allowed before returning, as a user would do on that settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result comes back as RESULT_CANCELED, so the ringtone is set on return whatever
        // result code the settings screen gives.
        shadowOf(mbit).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The ringtone setting is written off the main thread, so the test polls until it is
        // present.
        waitFor(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);

        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        // lastSearchText is read here as the path of the downloaded song file.
        byte[] song = Files.readAllBytes(new File(MyApplication.lastSearchText).toPath());
        // read the row's file directly: closing a ParcelFileDescriptor stream needs java.io opened to Robolectric
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The file behind that row must hold exactly the song's bytes.
            assertArrayEquals(song, Files.readAllBytes(new File(row.getString(0)).toPath()));
        }
    }

    /** With write-settings allowed, the dialog makes the song's MediaStore copy the device's ringtone at once. */
    @Test
    public void ringtoneDialogSetsTheSongAsRingtoneWhenWriteSettingsIsAllowed() throws Exception {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        openRingtoneSheet(mbit).getView().findViewById(R.id.llr_ringtone).performClick();
        waitFor(() -> Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE) != null);

        // Unlike the test above, the URI is read back through RingtoneManager rather than by
        // parsing the settings string.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        byte[] song = Files.readAllBytes(new File(MyApplication.lastSearchText).toPath());
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertArrayEquals(song, Files.readAllBytes(new File(row.getString(0)).toPath()));
        }
    }

    /** Storage refused for good, then granted on the app's settings screen: the song themes load on return. */
    @Test
    public void storageGrantedInSettingsLoadsTheSongThemesOnReturn() {
        // Storage is denied before the screen is built, so it starts without access to the song
        // themes.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MbitMainActivity> screen = Robolectric.buildActivity(MbitMainActivity.class).setup();
        screen.get().openAppSettings();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pause, stop, restart and resume replay coming back from the settings screen; only that
        // return path can load the page here.
        screen.pause().stop().restart().resume();
        assertEquals("Dil Ki Dhun", ((TextView) row(screen.get(), 0, 0).findViewById(R.id.tvVideoName)).getText().toString());
    }

    /** A song no longer on storage does not become the ringtone. */
    @Test
    public void aSongMissingFromStorageIsNotSetAsRingtone() throws Exception {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        // The file is never created, so setRingtone gets a path with nothing on storage.
        VideoAdapter.setRingtone(new File(app.getFilesDir(), "gone.mp3").getPath(), mbit);
        // Nothing becomes true to poll for, so the test sleeps 2 s for background work and then
        // runs whatever it posted to the main looper.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // No ringtone setting may have been written.
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    /** The ringtone sheet's seek bar counts in 100 ms steps: at the song's end it shows the song's length played. */
    @Test
    public void ringtoneSeekBarShowsTheTimePlayed() {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        BottomRingtonePlayDialog dialog = openRingtoneSheet(mbit);
        // Moving the seek bar to its maximum stands for reaching the end of the song.
        dialog.seekBar.setProgress(dialog.seekBar.getMax());
        // Progress counts 100 ms steps, so dividing by 10 gives seconds; a maximum of 35 gives 3
        // and the label "00:00:03".
        assertEquals(String.format("00:00:%02d", dialog.seekBar.getProgress() / 10), dialog.startTimeView.getText().toString());
    }

    /** Adding Spanish in the content-language sheet saves it, reopens the song screen and Love Songs reloads with it. */
    @Test
    public void addingALanguageReloadsTheSongThemes() {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        // Waiting for the first row makes sure the page has loaded before the menu is used.
        row(mbit, 0, 0);
        shadowOf(mbit).clickMenuItem(R.id.changeLanguage);
        // Idling runs the fragment transaction that shows the language sheet.
        shadowOf(Looper.getMainLooper()).idle();
        CountryLanguageDialog sheet = (CountryLanguageDialog) mbit.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        RecyclerView languages = sheet.getView().findViewById(R.id.rcv_language_list);
        // Spanish sits at adapter position 2, so the test waits until that holder is bound.
        waitFor(() -> languages.findViewHolderForAdapterPosition(2) != null);
        View spanish = languages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Spanish", ((TextView) spanish.findViewById(R.id.tvName)).getText().toString());
        spanish.performClick();
        sheet.getView().findViewById(R.id.img_btn_done).performClick();

        // The chosen languages are saved as one comma-separated string under
        // pref_key_language_list.
        assertEquals("1,20,3", PrefsManager.getInstance(app).getString("pref_key_language_list", ""));
        assertTrue(mbit.isFinishing());
        // The screen finishes and starts itself again; the intent is taken from the application's
        // shadow.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MbitMainActivity.class.getName(), restart.getComponent().getClassName());
        // A new activity built from that intent stands for the relaunched song screen.
        MbitMainActivity reopened = Robolectric.buildActivity(MbitMainActivity.class, restart).setup().get();
        // Tabs appear only after the reload, so more than one tab shows the categories have come
        // in.
        waitFor(() -> reopened.mTabLayout.getTabCount() > 1);
        reopened.mViewPager.setCurrentItem(1);
        // Love Songs is page 1; "Ritmo de Amor" among its items shows the page reloaded with the
        // new language list.
        waitFor(() -> {
            ThemeFragment loveSongs = (ThemeFragment) reopened.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
            return loveSongs.items.stream().anyMatch(item -> item.getName().equals("Ritmo de Amor"));
        });
    }

    /** A stored category whose themes no longer parse loads as an empty page instead of crashing the load. */
    @Test
    public void unparsableStoredCategoryLoadsEmpty() {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        // Page 1 is selected and its first row awaited, so its own first load is over before its
        // cache entry is overwritten.
        waitFor(() -> mbit.mTabLayout.getTabCount() > 1);
        mbit.mViewPager.setCurrentItem(1);
        row(mbit, 1, 0);
        ThemeFragment page = (ThemeFragment) mbit.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
        // The cached entry becomes an array whose single object has only an Id.
        AssetFileStore.saveQuasaTixModel("[{\"Id\":1}]", page.cacheKey);
        // doInBackground is called directly on the test thread; it still reports TRUE, and the
        // broken entry yields no items.
        assertEquals(Boolean.TRUE, page.new LoadDataTask().doInBackground());
        assertEquals(0, page.loadedItems.size());
    }

    /** The search screen lists every saved song theme and narrows them to the typed word. */
    @Test
    public void searchNarrowsSongThemesToTheTypedWord() {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        // Waiting for the first row makes sure song themes are saved before the search screen
        // lists them.
        row(mbit, 0, 0);
        shadowOf(mbit).clickMenuItem(R.id.search);
        // The search screen is built from the intent the search menu item started.
        MbitSearchActivity search = Robolectric.buildActivity(MbitSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        int all = search.resultList.getAdapter().getItemCount();
        ((EditText) search.findViewById(R.id.inputSearch)).setText("MELODY");
        // Filtering is asynchronous, so the test waits until the list shrinks below the unfiltered
        // count.
        waitFor(() -> search.resultList.getAdapter().getItemCount() < all);
        assertEquals(1, search.songList.size());
        assertEquals("Sweet Melody", search.songList.get(0).getName());
    }

    /** Opening the info of a match of another search closes the info opened from the last one. */
    @Test
    public void openingInfoOnAMatchOfANewSearchClosesTheOneOpenedBefore() {
        MbitMainActivity mbit = Robolectric.buildActivity(MbitMainActivity.class).setup().get();
        row(mbit, 0, 0);
        shadowOf(mbit).clickMenuItem(R.id.search);
        MbitSearchActivity search = Robolectric.buildActivity(MbitSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The info of the Melody match is opened first; a second search for another word then
        // opens the info of its own single match.
        MusicItem melody = openInfoOfFirstMatch(search, "MELODY");
        openInfoOfFirstMatch(search, "DHUN");
        // The first item's info flag must have been cleared by the second open.
        assertFalse(melody.isInfoVisible());
    }

    /**
     * Types the word, waits until exactly one song matches and its row is bound, taps its info
     * icon and returns that song; a word matching zero or several songs makes the wait time out
     * and the test fail.
     */
    private static MusicItem openInfoOfFirstMatch(MbitSearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.inputSearch)).setText(word);
        waitFor(() -> search.songList.size() == 1 && search.resultList.findViewHolderForAdapterPosition(0) != null);
        search.resultList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivInfo).performClick();
        return search.songList.get(0);
    }

    /** Downloads the first song of the first tab and opens its set-as-ringtone sheet. */
    private static BottomRingtonePlayDialog openRingtoneSheet(MbitMainActivity mbit) {
        row(mbit, 0, 0).findViewById(R.id.img_iv_Thumb).performClick();
        waitFor(() -> row(mbit, 0, 0).findViewById(R.id.img_use_theme).getVisibility() == View.VISIBLE);
        row(mbit, 0, 0).findViewById(R.id.ivSetasRingtone).performClick();
        // Idling commits the dialog fragment transaction, so the sheet can be found by its TAG.
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomRingtonePlayDialog) mbit.getSupportFragmentManager().findFragmentByTag(BottomRingtonePlayDialog.TAG);
    }

    /**
     * Waits until the page fragment for the tab exists and has bound the position, then looks it
     * up again because the lambda's locals are gone; the tag is "android:switcher:" plus the
     * ViewPager id and the page index.
     */
    private static View row(MbitMainActivity mbit, int tab, int position) {
        waitFor(() -> {
            ThemeFragment page = (ThemeFragment) mbit.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab);
            return page != null && page.aRecyclerView.findViewHolderForAdapterPosition(position) != null;
        });
        ThemeFragment page = (ThemeFragment) mbit.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + tab);
        return page.aRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
