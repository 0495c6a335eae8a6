/*
 * Lists audio from the device's MediaStore, groups songs by parent folder into pager tabs, and
 * plays a chosen song within a range set by the controller view. onCreateView starts
 * LoadSongsTask, which queries in the background; if the fragment is still added, it then wires
 * the play controls and builds one SongFolderFragment page per folder. onStart creates the
 * MusicPlayer once. Folders are keyed by folderHash of their path, and selectSong uses the same
 * key to find a song's tab. A polling thread started by playSong tracks progress and seeks back to
 * startTime at endTime until onDestroy clears isActive.
 */
package app.music2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import app.model.MusicItem2;
import app.music.LocalMusicAdapter;
import app.player.MusicPlayer;
import app.util.Logger2;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.PlayMusicControllerView;
import com.google.android.material.tabs.TabLayout;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMusicFragment extends Fragment implements PlayMusicControllerView.OnMusicPlayControllerListener {

    /**
     * These static fields are shared by every instance of the fragment. startTime and endTime are
     * positions in milliseconds, set by the controller callbacks and read by the polling thread.
     */
    public static boolean scrolling;
    public static long startTime;
    public static long endTime;
    /**
     * For playingTabIndex and playingSongIndex, -1 means no playing row; onCreateView resets all
     * three playing values, while resetPlayingItem resets only these two.
     */
    public static int playingTabIndex = -1;
    public static int playingSongIndex = -1;
    public static int playingSongId = -1;

    public View rootView;
    public RelativeLayout loadingLayout;
    public RelativeLayout cutterLayout;
    public TextView noMusicText;

    /**
     * Both maps are keyed by folderHash of a song's parent folder and are rebuilt by each
     * loadAllAudio call. They are filled on LoadSongsTask's background thread and read on the UI
     * thread by the pager adapter.
     */
    public Map<Integer, FolderInfo> folderMap;
    public List<MusicItem2> allSongs;
    public Map<Integer, List<MusicItem2>> songsByFolder;
    /**
     * Folder keys in songsByFolder's iteration order; selectSong turns a song's folder key into a
     * tab position with indexOf.
     */
    public List<Integer> tabIndexes;

    public Handler handler = new Handler();
    public MusicPlayer player;
    /**
     * Position in milliseconds that resumePlayback seeks to. pausePlayback saves the current
     * position here, selectSong resets it to 0, and the range callbacks set it to startTime.
     */
    public long resumeTime;
    public ImageView playButton;
    public TextView playTimeText, endTimeText;
    public PlayMusicControllerView controllerView;

    public Context context;

    public boolean firstStart = true;
    public SimpleDateFormat timeFormat;
    /**
     * Volatile because the polling thread reads it while onDestroy writes it from another thread.
     */
    public volatile boolean isActive = true;
    /**
     * The single polling thread; playSong starts a new one only when none is alive.
     */
    private Thread pollThread;

    public LocalMusicFragment() {
    }

    public static LocalMusicFragment newInstance() {
        LocalMusicFragment fragment = new LocalMusicFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared playing indexes are static, so they may still hold values from an earlier
        // instance and are cleared here.
        playingTabIndex = -1;
        playingSongIndex = -1;
        playingSongId = -1;
        rootView = inflater.inflate(R.layout.fragment_local_music_main, container, false);
        initViews();
        // initViews must run first because showLoading reveals loadingLayout, which initViews
        // looks up, before starting LoadSongsTask.
        showLoading();

        setupPlaceholder();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // isActive is cleared before interrupting because the poll loop swallows the interrupt. It
        // then exits on its next check instead of sleeping again, and join waits for it before the
        // player is released.
        isActive = false;
        scrolling = false;
        if (pollThread != null) {
            pollThread.interrupt();
            try {
                pollThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            if (player != null)
                player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final void setupPlaceholder() {

    }

    /**
     * Runs after loading finishes. With at least one folder it builds the tabs; otherwise it shows
     * the no-music text and a toast. The loading layout is hidden in both cases.
     */
    public void setupViewPager() {
        ViewPager viewPager = rootView.findViewById(R.id.viewpager);

        if (folderMap != null && folderMap.size() > 0) {

            MyApplication.getInstance().isFirstStart = true;
            noMusicText.setVisibility(View.GONE);

            FolderPagerAdapter adapter = new FolderPagerAdapter(getChildFragmentManager(), context);

            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);

            TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);

            // Replaces each tab's default title with the custom view from createTabView, which
            // shows the folder name.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(adapter.createTabView(i));
            }

            tabLayout.getTabAt(0).select();

        } else {
            MyApplication.getInstance().isFirstStart = false;
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(context, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }

        this.loadingLayout.setVisibility(View.GONE);
    }

    public final void initViews() {
        // Formats millisecond positions as minutes and seconds; for example, 75000 gives 01:15.
        // The zero-offset zone keeps the device time zone from shifting the value.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        this.loadingLayout = rootView.findViewById(R.id.rl_load_sound_activity);
        noMusicText = rootView.findViewById(R.id.tv_no_music_found);
        cutterLayout = rootView.findViewById(R.id.rl_cuttor_main);
    }

    /**
     * Called from onPostExecute once loading is done; the click handler reads player only when
     * tapped.
     */
    public final void setupControls() {

        playButton = rootView.findViewById(R.id.img_play_music);
        FrameLayout btnPlayMusic = rootView.findViewById(R.id.btn_play_music);
        controllerView = rootView.findViewById(R.id.music_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);
        playTimeText = rootView.findViewById(R.id.txt_play_time);
        endTimeText = rootView.findViewById(R.id.txt_end_time);
        TextView musicButton = rootView.findViewById(R.id.music);
        btnPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the play button increments remainingAdDelay, whatever the player
                // state.
                MyApplication.getInstance().remainingAdDelay = (MyApplication.getInstance().remainingAdDelay + 1);

                // The tap does nothing until a song has been loaded into the player.
                if (player.getCurrentSong() != null) {
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            }
        });
    }

    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadSongsTask().execute();
    }

    /**
     * Turns a folder into an int key: MD5 of the path, a separator and the name, written as hex,
     * then String.hashCode of that text. Callers pass a folder's own absolute path and name, so
     * /sdcard/Music and Music hash the text /sdcard/Music/Music. Equal paths always give equal
     * keys, which lets folderHashOf find a song's tab.
     */
    public static int folderHash(String parentAbsPath, String name) {
        String prehash = parentAbsPath + File.separator + name;
        byte[] digest;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digest = digester.digest(prehash.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before it is written as
            // hex.
            int i = (b & 0xFF);
            // Pads values below 0x10 so each byte takes two characters; for example, 0x0a becomes
            // 0a rather than a.
            if (i < 0x10) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(i));
        }

        return hex.toString().hashCode();
    }

    /**
     * Queries external audio of MIME type audio/mpeg sorted by title key, builds a MusicItem2 for
     * each row that passes the filters, and fills folderMap and songsByFolder as it goes. A null
     * cursor gives an empty list and a cursor with no rows gives null. An exception mid-loop gives
     * the songs read so far.
     */
    public List<MusicItem2> loadAllAudio() {

        List<MusicItem2> tempList = new ArrayList<>();

        // Fresh maps on each call, so songs from an earlier load don't remain in any folder.
        folderMap = new ConcurrentHashMap<>();
        songsByFolder = new ConcurrentHashMap<>();


        String[] song_projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM_ID};

        try {
            Uri audioUri;
            // From API 29 the external volume URI comes from getContentUri; earlier versions use
            // the fixed EXTERNAL_CONTENT_URI.
            if (Build.VERSION.SDK_INT >= 29) {
                audioUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            String selection = MediaStore.Audio.Media.MIME_TYPE + " = ? ";
            String[] selectionArgs = new String[]{"audio/mpeg"};

            String sortOrder = MediaStore.Audio.Media.TITLE_KEY;


            Cursor cursor = context.getContentResolver().query(audioUri,
                    song_projection,
                    selection,
                    selectionArgs,
                    sortOrder);
            if (cursor == null) {
                return tempList;

            } else if (cursor.getCount() == 0) {
                cursor.close();
                return null;

            } else {
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int isMusicColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
                int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);
                    String songName = cursor.getString(nameColumn);
                    String songArtist = cursor.getString(artistColumn);
                    // Content URI of the song built from its row id; album art gets a URI under
                    // the albumart path built from the album id.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    long duration = cursor.getInt(durationColumn);
                    int isMusic = cursor.getInt(isMusicColumn);
                    long albumId = cursor.getLong(albumIdColumn);
                    Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    String albumArt = albumArtUri.toString();

                    String path = cursor.getString(pathColumn);

                    // Rows with IS_MUSIC 0 are skipped entirely, so they appear neither in the
                    // list nor in any folder.
                    if (isMusic != 0) {
                        if (songName.equals("<unknown>") || songName.equals("")) {
                            songName = "unknown";
                        }
                        if ("<unknown>".equals(songArtist) || "".equals(songArtist)) {
                            songArtist = "unknown";
                        }

                        // Keeps only paths ending in .mp3, .ogg, .wav or .aif, in any letter case;
                        // for example, song.MP3 passes and song.m4a is skipped.
                        if (!path.toLowerCase().endsWith(".mp3") && !path.toLowerCase().endsWith(".ogg") && !path.toLowerCase().endsWith(".wav") && !path.toLowerCase().endsWith(".aif")) {
                            continue;
                        }
                        // The same MusicItem2 object goes into the flat list and into its folder's
                        // list, so a change made through one is seen through the other.
                        MusicItem2 song = createSong(id, songName, songArtist, uri, duration, albumArt, path);
                        tempList.add(song);

                        // Tạo id hash dựa trên đường dẫn thư mục cha của bài hát
                        File songFolder = new File(path).getParentFile();
                        int folderId = folderHash(songFolder.getAbsolutePath(), songFolder.getName());


                        // Kiểm tra xem đã có FolderInfo cho folderId chưa
                        // Nếu chưa có, thêm mới vào map
                        if (folderMap != null && folderMap.size() == 0) {
                            folderMap.put(folderId, new FolderInfo(songFolder.getName(), songFolder.getAbsolutePath()));
                        } else {
                            if (folderMap.get(folderId) == null) {
                                folderMap.put(folderId, new FolderInfo(songFolder.getName(), songFolder.getAbsolutePath()));
                            }
                        }

                        // Kiểm tra xem đã có danh sách bài hát cho folderId chưa
                        // Nếu chưa có, tạo mới danh sách và thêm bài hát vào
                        // Nếu đã có, thêm bài hát vào danh sách tương ứng
                        if (songsByFolder.size() == 0) {
                            songsByFolder.put(folderId, new ArrayList<>());
                            songsByFolder.get(folderId).add(song);
                        } else {
                            if (songsByFolder.get(folderId) == null) {
                                songsByFolder.put(folderId, new ArrayList<>());
                                songsByFolder.get(folderId).add(song);
                            } else {
                                songsByFolder.get(folderId).add(song);
                            }
                        }

                    }
                }
                Logger2.info("getAllAudio", "close");
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return tempList;
    }

    /**
     * Copies the cursor values into a new MusicItem2 that starts unselected.
     */
    public final MusicItem2 createSong(int id, String name, String artist, Uri uri, long duration, String albumArt, String sourcePath) {
        MusicItem2 song = new MusicItem2();
        song.setId(id);
        song.setPath(sourcePath);
        song.setTitle(name);
        song.setArtist(artist);
        song.setUri(uri);
        song.setDuration(duration);
        song.setAlbumArt(albumArt);
        song.setSelected(false);

        return song;
    }

    /**
     * Runs loadAllAudio off the UI thread, then builds the UI from its results on the UI thread.
     */
    public class LoadSongsTask extends AsyncTask<Object, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Object... params) {
            // allSongs may be null when the query found no rows. songsByFolder is still set
            // because loadAllAudio creates it before querying.
            allSongs = loadAllAudio();

            tabIndexes = new ArrayList<>(songsByFolder.keySet());

            if (folderMap != null)
                folderIds = folderMap.keySet().toArray(new Integer[folderMap.size()]);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The fragment may have been detached while loading, so views are built only while it
            // is still attached and has a context.
            if (context != null && isAdded()) {
                setupControls();
                setupViewPager();
            }
        }
    }

    public class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }


    }

    public Integer[] folderIds = null;

    /**
     * One page per folder, each a SongFolderFragment created with the folder key and its position.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public FolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return SongFolderFragment.newInstance(folderIds[position],
                    position);
        }

        @Override
        public int getCount() {
            // Page count equals folder count; folderIds was taken from the same map, so every
            // position indexes it within bounds.
            return folderMap.size();
        }


        public View createTabView(int position) {
            View v = LayoutInflater.from(LocalMusicFragment.this.context).inflate(R.layout.tab_category_items_new_gallry, null);
            TextView tv = (TextView) v.findViewById(R.id.txt_theme_name);
            tv.setText(folderMap.get(folderIds[position]).getName());
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folderMap.get(folderIds[position]).getName();
        }
    }

    public boolean isPlaying() {
        if (player.isPlaying()) {
            return true;
        }
        player.isPlaying();
        return false;
    }

    /**
     * Marks the song as playing, and the first time the range cutter appears it slides up. It then
     * refreshes the folder page's list and plays from the start.
     */
    public void selectSong(MusicItem2 song, int position) {
        try {
            int songId = song.getId();

            // Recomputes the song's folder key the same way the loader did, so indexOf finds its
            // tab; a key not in tabIndexes gives -1.
            int hashedFolderId = folderHashOf(song.getPath());
            playingTabIndex = tabIndexes.indexOf(hashedFolderId);
            playingSongIndex = position;

            if (cutterLayout.getVisibility() == View.GONE) {
                cutterLayout.setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_up);
                animation.setInterpolator(new LinearInterpolator());
                cutterLayout.setAnimation(animation);
            }
            playingSongId = songId;

            // getTrackPage returns null when no page exists under that tab's tag. The
            // NullPointerException that follows is caught below, and playback is not started.
            getTrackPage(playingTabIndex).notifyDataSetChanged();

            // Resetting resumeTime makes resumePlayback seek to the start of the new song.
            resumeTime = 0;
            playSong(song);
            player.play();

        } catch (NullPointerException npe) {

        }
    }

    /**
     * Gives the same key loadAllAudio computed for a song, derived from its parent folder.
     */
    public final int folderHashOf(String path) {
        File songFolder1 = new File(path).getParentFile();
        return folderHash(songFolder1.getAbsolutePath(), songFolder1.getName());
    }

    /**
     * Saves the position so a later resumePlayback continues from it, and swaps the button to the
     * play icon.
     */
    public final void pausePlayback() {
        player.pause();
        resumeTime = player.getCurrentPosition();
        playButton.setImageResource(R.drawable.ic_icon_play);
    }

    /**
     * Chooses by the player's live state rather than by the button icon.
     */
    public void togglePlayPause() {
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Loads and starts the song on the handler's thread, then starts a loop that runs until
     * isActive is false. Only one such loop runs at a time.
     */
    public final void playSong(MusicItem2 song) {
        try {
            // Load, prepare and resume run later on the handler's thread, after any work already
            // queued there, not within this call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    player.load(song.getSourcePath());
                    player.prepare();


                    if (LocalMusicFragment.scrolling) {
                        resumePlayback();
                    } else {
                        resumePlayback();
                    }


                    // In viewMode S the controller gets the full duration as both values; in any
                    // other mode the second value is fixed at 30000 ms.
                    if (MyApplication.getInstance().viewMode.equalsIgnoreCase("S")) {
                        controllerView.setTime(song.getDuration(), song.getDuration());
                        controllerView.updateView();
                    } else {
                        controllerView.setTime(song.getDuration(), 30000L);
                        controllerView.updateView();
                    }

                }
            });
            // polls the player once a second to update progress and loop the selected range
            if (pollThread != null && pollThread.isAlive()) {
                // The new song has already been posted above, so only starting a second poller is
                // skipped.
                return;
            }
            pollThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (isActive) {
                        controllerView.setPlayProgress(player.getCurrentPosition());
                        // Loops the chosen range: with startTime 10000 and endTime 40000, a
                        // position of 40500 seeks back to 10000. The check runs once a second, so
                        // playback can pass endTime by up to about that long.
                        if (player.getCurrentPosition() >= endTime) {
                            Logger2.debug("TAG", "start : " + startTime);
                            player.seekTo(startTime);
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isActive) {
                                    playTimeText.setText(timeFormat.format(player.getCurrentPosition()) + " - ");
                                }
                            }
                        });


                        try {
                            // An interrupt from onDestroy ends this sleep early, and the loop then
                            // exits because isActive is already false.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            pollThread.start();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    /**
     * Does nothing once MyApplication reports isExportDone; otherwise it starts the player, seeks
     * to resumeTime and shows the pause icon.
     */
    public final void resumePlayback() {

        if (!MyApplication.getInstance().isExportDone) {
            player.play();
            player.seekTo(resumeTime);
            playButton.setImageResource(R.drawable.ic_icon_pause_white);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // firstStart keeps one MusicPlayer per fragment instance across repeated starts; onDestroy
        // releases it.
        if (firstStart) {
            player = new MusicPlayer(context);
            firstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing on stop stores the position in resumeTime, so a later resume continues from
        // there.
        if (player.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible, playing music is paused and its row is restored
        // to the idle look.
        if (!isVisibleToUser) {
            try {
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                    resetPlayingItem();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the playing row in its folder page, resets its views, hides the cutter and clears the
     * two playing indexes. It returns early, leaving them set, when the page, layout manager or
     * row view is not found.
     */
    public void resetPlayingItem() {
        if (playingTabIndex != -1) {
            String tag = "android:switcher:" + R.id.viewpager + ":" + playingTabIndex;
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                return;
            }
            SongFolderFragment folderFragment = (SongFolderFragment) fragment;
            if (folderFragment.recyclerView.getLayoutManager() == null) {
                return;
            }
            View viewHolder;

            if (playingSongIndex != -1) {
                if (folderFragment.recyclerView != null) {
                    // RecyclerView children cover only the visible rows, so the adapter position
                    // is shifted by the first visible one: playing 12 with first visible 10 gives
                    // child 2.
                    int index = playingSongIndex - ((LinearLayoutManager) folderFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    viewHolder = folderFragment.recyclerView.getChildAt(index);
                    if (viewHolder == null) {
                        return;
                    }
                    try {
                        cutterLayout.setVisibility(View.GONE);

                        viewHolder.findViewById(R.id.img_content).setSelected(false);
                        ImageView playPause = viewHolder.findViewById(R.id.img_play_pause);
                        playPause.setImageResource(R.drawable.ic_icon_play);
                        viewHolder.findViewById(R.id.txt_use_music).setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                        viewHolder.findViewById(R.id.indicator).setVisibility(View.GONE);

                        playingTabIndex = -1;
                        playingSongIndex = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onStartTime(long startTime) {
        LocalMusicFragment.startTime = startTime;
        resumeTime = startTime;
        playTimeText.setText(timeFormat.format(startTime) + " - ");
    }

    @Override
    public void onEndTime(long endTime) {
        // The poll loop reads this static value to know when to seek back to startTime.
        LocalMusicFragment.endTime = endTime;
        endTimeText.setText(timeFormat.format(endTime));
    }

    @Override
    public void onScrollChangePlayTime(long currentTime) {

    }

    @Override
    public void onScrollPlayBefore() {
        // A scroll of the controller is bracketed: playback pauses here and resumes from the new
        // startTime in onScrollPlayAfter.
        pausePlayback();
    }

    @Override
    public void onScrollPlayAfter() {
        resumeTime = startTime;
        resumePlayback();
    }

    /**
     * Returns the list adapter of the page already created for a pager position, or null when none
     * exists.
     */
    public final LocalMusicAdapter getTrackPage(int id) {
        // tag under which the pager adapter stores the page for this position
        String tag = "android:switcher:" + R.id.viewpager + ":" + id;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return ((SongFolderFragment) fragment).adapter;
        }
        return null;
    }


}
