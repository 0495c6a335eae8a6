/*
 * Robolectric tests that drive the music picker and the song search through their own views and
 * check what is handed to Unity, read back from UnityPlayer.messages as triples of game object,
 * method and "path?start?end". Each test builds an activity and uses waitFor to poll until
 * asynchronous lists, downloads or playback have settled. It then finds song rows through
 * firstPage and row, and taps their thumbnail or Use button. Before each test, setUp fills the
 * online tab's category cache. addSong registers a local song in three places, so the picker lists
 * it, can read its bytes and can play it for its stated duration.
 */
package com.example.musicvideophotoeditior.unity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Wait.waitFor;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.viewcustom.PlayMusicControllerView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import retrofit2.Response;

import app.music2.CategoryTabFragment;
import app.music2.LocalMusicFragment;
import app.music2.OnlineMusicFragment;
import app.music2.SongFolderFragment;
import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.ThemeJsonParser;
import server.ThemeServer;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityATest {
    /**
     * Application context used for storage directories, the content resolver and the Retrofit
     * client.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @AfterClass
    public static void stopServer() {
        // Runs once after every test in the class.
        ThemeServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The music tab's category cache, as its first visit saves it: fetched here on the test
        // thread, because Retrofit on the JVM answers on its own thread rather than the main one.
        Device.setUp();
        // execute() runs the request synchronously on this thread; on a failing status body() is
        // null, so setUp throws and the test fails before it starts.
        Response<JsonObject> answer = RetrofitClient.createV4Client(app).create(RetrofitClient.ApiInterface.class)
                .doGetUserList("5", "0", "1,20", "2018-10-08 22:26:23").execute();
        // The Gson body is turned back into text so org.json can parse it.
        new ThemeJsonParser().parseNewReleaseResponse(new JSONObject(answer.body().toString()), app);
    }

    @Test
    public void downloadedOnlineSongGoesToUnity() {
        SelectMusicActivityA activity = Robolectric.buildActivity(SelectMusicActivityA.class).setup().get();
        // Tab 0 is the online tab.
        OnlineMusicFragment online = (OnlineMusicFragment) activity.tabFragments.get(0);
        // firstRow stays null until the first page's RecyclerView has laid out position 0, which
        // happens only after the asynchronous category load.
        waitFor(() -> firstRow(online) != null);
        // Love Songs, first song: Dil Ki Dhun, one second long
        String path = new FileUtils().getMusicDir() + File.separator + "dil_ki_dhun.wav";
        // Robolectric's media player shadow needs media info registered for a data source before
        // it can prepare it; 1000 ms gives a one-second song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tapping the thumbnail starts the download.
        firstRow(online).findViewById(R.id.img_layout).performClick();
        waitFor(() -> ((CategoryTabFragment) firstPage(online)).items.get(0).downloaded);
        // Runs the UI work that the download callback posted, so the row shows its downloaded
        // state before Use is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        firstRow(online).findViewById(R.id.txt_use_music).performClick();
        // The range is in seconds: 1000 ms of duration gives start 0 and end 1.
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", path + "?0?1"}, UnityPlayer.messages.get(0));
        // Size in bytes of the file the server delivered.
        assertEquals(16044, new File(path).length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localSongGoesToUnityWithItsTrimmedRange() throws Exception {
        File song = addSong("one_minute.mp3", 60000);
        LocalMusicFragment local = openFirstLocalSong();
        PlayMusicControllerView cutter = local.controllerView;
        // The cutter needs a width because the drag is measured in pixels; an endTime of 30000
        // means the default 30 s window has been set on the 60 s song.
        waitFor(() -> cutter.getWidth() > 0 && LocalMusicFragment.endTime == 30000);
        // dragging the 30 s window a fifth of the way along moves it to 12-42 s
        drag(cutter, cutter.getWidth() / 5f);
        assertEquals(42000, LocalMusicFragment.endTime);

        useFirstLocalSong(local);
        // The song is copied before the message is sent, so the test polls instead of asserting
        // straight away.
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("GetSelectedMusicPath", sent[1]);
        // The '?' is escaped because split takes a regex; parts are the path, the start second and
        // the end second.
        String[] parts = sent[2].split("\\?");
        assertEquals("12", parts[1]);
        assertEquals("42", parts[2]);
        File copy = new File(parts[0]);
        assertEquals(new File(app.getExternalFilesDir(null), "tempSound"), copy.getParentFile());
        // The copy must match byte for byte the content served by the stream supplier registered
        // in addSong.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void localSongShorterThanTenSecondsIsRefused() throws Exception {
        addSong("short.mp3", 8000);
        LocalMusicFragment local = openFirstLocalSong();
        // A song shorter than the 30 s window gets its full length, 8000 ms, as its end.
        waitFor(() -> LocalMusicFragment.endTime == 8000);
        useFirstLocalSong(local);
        // 8 s is under the 10 s minimum, so a toast is shown and nothing is sent.
        assertEquals("Please select minimum 10 second sound !", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void secondLocalSongTappedAfterTheFirstGoesToUnity() throws Exception {
        addSong("first.mp3", 20000);
        addSong("second.mp3", 15000);
        LocalMusicFragment local = openFirstLocalSong();
        // The second row, position 1, is tapped while the first song plays.
        row(local, 1).findViewById(R.id.img_layout).performClick();
        waitFor(() -> LocalMusicFragment.playingSongIndex == 1 && LocalMusicFragment.endTime > 0);
        // Advances the paused main looper by four seconds, running the delayed posts due in that
        // time, before Use is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        row(local, 1).findViewById(R.id.txt_use_music).performClick();
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        String[] parts = UnityPlayer.messages.get(0)[2].split("\\?");
        // The 15 s song must yield a range of at least 10 seconds.
        assertTrue(Integer.parseInt(parts[2]) - Integer.parseInt(parts[1]) >= 10);
    }

    @Test
    public void onlineSearchShowsItsResultsWhenNoListWasSaved() {
        // With no saved list, the search has to use the online answer.
        new File(AssetFileStore.getThemeMbitDir(), "searchlist.json").delete();
        SongSearchActivityA search = searchOnline("Dil");
        waitFor(() -> search.filteredResults.size() == 1);
        assertEquals("Dil Ki Dhun", search.filteredResults.get(0).name);
        // The adapter must show the single filtered result.
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void onlineSearchAnsweredWithAnErrorStatusEndsItsLoading() {
        // Device.setUp points the client back at the server before each test.
        RetrofitClient.baseUrl += "missing/";
        SongSearchActivityA search = searchOnline("Dil");
        // The loading layout is hidden once the error has been handled.
        waitFor(() -> search.loadingLayout.getVisibility() == View.GONE);
        assertEquals(search.getString(R.string.no_search_found), ShadowToast.getTextOfLatestToast());
        // The list stays visible even though nothing was found.
        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());
    }

    /** Opens the song search, types the query and taps Search online. */
    private SongSearchActivityA searchOnline(String query) {
        SongSearchActivityA search = Robolectric.buildActivity(SongSearchActivityA.class).setup().get();
        search.searchInput.setText(query);
        search.onlineSearchButton.performClick();
        return search;
    }

    /** Puts an mp3 of the given length on the device, as the media scanner would list it. */
    private File addSong(String name, int durationMs) throws Exception {
        // The songs sit under Music/ on shared external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        // The content is only a few bytes, different for each name; the duration comes from the
        // MediaStore row and the media info, not from the file.
        Files.write(file.toPath(), ("ID3 " + name).getBytes());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // The returned uri is the key the stream supplier below is registered under.
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // read the file directly: closing a ParcelFileDescriptor stream needs java.io opened to Robolectric
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // The supplier cannot throw checked exceptions, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        });
        // Lets the media player shadow prepare this path with the same duration that the
        // MediaStore row states.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** Opens the My music tab and taps its first song, which starts playing. */
    private LocalMusicFragment openFirstLocalSong() {
        SelectMusicActivityA activity = Robolectric.buildActivity(SelectMusicActivityA.class).setup().get();
        // Tab 1 is My music.
        activity.tabLayout.getTabAt(1).select();
        LocalMusicFragment local = (LocalMusicFragment) activity.tabFragments.get(1);
        waitFor(() -> firstRow(local) != null);
        firstRow(local).findViewById(R.id.img_layout).performClick();
        // Waits until the tapped song is reported as playing.
        waitFor(local::isPlaying);
        return local;
    }

    private void useFirstLocalSong(LocalMusicFragment local) {
        firstRow(local).findViewById(R.id.txt_use_music).performClick();
    }

    /**
     * The down, move and up events share one timestamp and a fixed height at mid-view; only x
     * moves, from 10 to 10 + dx.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + dx, y, 0));
    }

    /** The first tab's page in an online or local music fragment. */
    private static Fragment firstPage(Fragment parent) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the page
        // it adds, here position 0.
        return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    /** The first song row of that page, once it is laid out. */
    private static View firstRow(Fragment parent) {
        return row(parent, 0);
    }

    private static View row(Fragment parent, int position) {
        Fragment page = firstPage(parent);
        // Online pages are CategoryTabFragment and local pages are SongFolderFragment; any other
        // page gives no list.
        RecyclerView list = page instanceof CategoryTabFragment ? ((CategoryTabFragment) page).recyclerView
                : page instanceof SongFolderFragment ? ((SongFolderFragment) page).recyclerView : null;
        // The lookup returns null until that position is laid out, so callers poll through
        // waitFor.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
