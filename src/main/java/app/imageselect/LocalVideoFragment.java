/*
 * Scans the device's video media store for .mp4 files, groups them by folder and shows one tab per
 * folder, each tab hosting a VideoFolderFragment. onCreateView binds the views and calls
 * showLoading, which runs LoadVideosTask. The task's background step picks loadVideosQ or
 * loadVideosLegacy by API level, filling videos, folderInfos and folderVideos, then builds
 * folderOrder; its main-thread step calls updateTabs. Folders are keyed by the int from
 * folderHash, and the same key is used in folderInfos, folderVideos and folderOrder, and is handed
 * to each page. FolderPagerAdapter reads folderInfos and folderOrder, and it is built only in
 * updateTabs, after the task has filled both.
 */
package app.imageselect;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.MusicItem2;
import app.util.AppDirs;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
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

public class LocalVideoFragment extends Fragment {
    /**
     * Shared by every instance of the class; onCreateView resets lastDirId, selectedDirId and
     * selectedTabIndex to -1 each time a view is created.
     */
    public static int lastDirId = 0;
    public static boolean isLoaded = false;
    public static int selectedDirId = -1;
    public static int selectedTabIndex = -1;

    /**
     * Projection for the media query; the loaders read _ID, TITLE, DATA, DURATION and the bucket
     * columns from it, with rows sorted newest DATE_ADDED first.
     */
    public static String[] videoColumns = {
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_TAKEN
    };
    /**
     * Folder key from folderHash to that folder's videos in cursor order, so newest first; each
     * loader call rebuilds it from empty.
     */
    public Map<Integer, List<MusicItem2>> folderVideos;
    /**
     * Folder key to the folder's display name and the file path of the first, so newest, matching
     * video found in it.
     */
    public Map<Integer, FolderInfo> folderInfos;
    public List<MusicItem2> videos;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Folder keys in tab order: page position i shows folder folderOrder.get(i). Null until
     * LoadVideosTask runs.
     */
    public ArrayList<Integer> folderOrder = null;
    /**
     * A folder whose key equals this value is moved to the first tab position when folderOrder is
     * built.
     */
    public int currentDirId = -1;

    public RelativeLayout loadingLayout;
    public Context context;
    public boolean paused = false;
    public TextView emptyText;

    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    // Hex MD5 of "path/name", reduced to an int key for the folder maps
    public static int folderHash(String path, String name) {
        // For example, path "/sdcard/Movies/" and name "Movies" give the key string
        // "/sdcard/Movies//Movies" where the separator is "/"; the same pair always yields the
        // same int.
        String key = path + File.separator + name;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                // Masks the signed byte to 0..255, so byte -1 becomes 255 and prints as "ff"
                // rather than as a negative number; values below 16 get a leading zero, so 5
                // prints as "05" and the 16 digest bytes always make 32 hex characters.
                int value = digest[i] & 255;
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            // String.hashCode folds the 32-character hex text into an int, so two different
            // folders could share a key and be merged into one tab.
            return sb.toString().hashCode();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }


    /**
     * Loader used from API 29 on. Resets both folder maps, queries all external videos newest
     * first, and keeps a row only if its file exists, its file name ends in ".mp4"
     * (case-sensitive) and it has a duration. Returns the kept items; returns null when the query
     * has no rows, and an empty list when the resolver returns no cursor.
     */
    public List<MusicItem2> loadVideosQ() {
        folderInfos = new ConcurrentHashMap<>();
        folderVideos = new ConcurrentHashMap<>();
        List<MusicItem2> musicVideos = new ArrayList<>();

        Uri contentUri;

        // Both branches address the external video collection; the API 29 branch asks for it by
        // volume name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentUri = MediaStore.Video.Media.getContentUri("external");
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor cursorV = null;
        try {
            cursorV = getActivity().getContentResolver().query(contentUri, videoColumns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursorV == null) return musicVideos;
            if (cursorV.getCount() == 0) {
                cursorV.close();
                return null;
            }
            while (cursorV.moveToNext()) {
                int idInstallationAdapter = cursorV.getInt(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String titleInstallationAdapter = cursorV.getString(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String data = cursorV.getString(cursorV.getColumnIndex(MediaStore.Video.Media.DATA));
                String bucketName = cursorV.getString(cursorV.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                String songDurationInstallationAdapter = cursorV.getString(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // The item URI is the row's _ID appended to the external video URI, so id 42 gives
                // a URI ending in "/42".
                Uri contentUriInstallationAdapter = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idInstallationAdapter);
                File file = new File(data);
                // Removes every occurrence of the file name from the path, so
                // "/sdcard/Movies/a.mp4" becomes "/sdcard/Movies/" with its trailing separator
                // kept.
                String parentReplaceName = data.replace(file.getName(), "");
                if (file.exists() && file.getName().endsWith(".mp4") && songDurationInstallationAdapter != null) {
                    // A non-numeric duration throws here; the outer catch then ends the whole
                    // scan, and the items gathered so far are returned.
                    long songDuration = Long.parseLong(songDurationInstallationAdapter);
                    MusicItem2 vi = buildVideoItem
                            (idInstallationAdapter, titleInstallationAdapter, titleInstallationAdapter, contentUriInstallationAdapter, songDuration, data, data);
                    musicVideos.add(vi);
                    // The key comes from the stripped parent path and the bucket name, so rows
                    // from the same directory and bucket share one key.
                    int cI = folderHash(parentReplaceName, bucketName);
                    // The first video seen in a folder sets its FolderInfo, and later ones leave
                    // it unchanged; since rows arrive newest first, the stored path is that
                    // folder's newest video.
                    if (folderInfos.size() == 0) {
                        folderInfos.put(cI, new FolderInfo(bucketName, data));
                    } else if (folderInfos.get(cI) == null) {
                        folderInfos.put(cI, new FolderInfo(bucketName, data));
                    }
                    // Creates the folder's list on its first video and appends afterwards, so each
                    // list keeps cursor order.
                    if (folderVideos.size() == 0) {
                        folderVideos.put(cI, new ArrayList());
                        folderVideos.get(cI)
                                .add(vi);
                    } else if (folderVideos.get(cI) == null) {
                        folderVideos.put(cI, new ArrayList());
                        folderVideos.get(cI)
                                .add(vi);
                    } else {
                        folderVideos.get(cI)
                                .add(vi);
                    }
                }
            }
            cursorV.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorV != null) cursorV.close();
        }
        return musicVideos;
    }

    /**
     * Loader used below API 29. It filters and groups like loadVideosQ, except that existence is
     * checked on the path AppDirs.getPathFromUri resolves for the item URI, the ".mp4" test is on
     * the full path, and the folder key and name come from the file's parent directory instead of
     * the bucket name.
     */
    public List<MusicItem2> loadVideosLegacy() {
        folderInfos = new ConcurrentHashMap<>();
        folderVideos = new ConcurrentHashMap<>();
        List<MusicItem2> musicVideos = new ArrayList<>();
        Cursor cursorV = null;
        try {
            cursorV = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursorV == null) return musicVideos;
            if (cursorV.getCount() == 0) {
                cursorV.close();
                return null;
            }
            while (cursorV.moveToNext()) {
                int idInstallationAdapter = cursorV.getInt(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String titleInstallationAdapter = cursorV.getString(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String data = cursorV.getString(cursorV.getColumnIndex(MediaStore.Video.Media.DATA));

                int bname_index_V = cursorV.getColumnIndex("bucket_display_name");
                int bid_index_V = cursorV.getColumnIndex("bucket_id");
                String bname = cursorV.getString(bname_index_V);
                String bid = cursorV.getString(bid_index_V);
                String songDurationInstallationAdapter = cursorV.getString(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String idnames = cursorV.getString(cursorV.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                Uri contentUriInstallationAdapter = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idInstallationAdapter);
                String folderPath = AppDirs.getPathFromUri(getActivity(), contentUriInstallationAdapter);
                File dir = new File(folderPath);
                if (dir.exists() && data.endsWith(".mp4") && songDurationInstallationAdapter != null) {
                    long songDuration = Long.parseLong(songDurationInstallationAdapter);
                    MusicItem2 vi = buildVideoItem
                            (idInstallationAdapter, titleInstallationAdapter, titleInstallationAdapter, contentUriInstallationAdapter, songDuration, data, data);
                    musicVideos.add(vi);

                    File parent = new File(data).getParentFile();
                    // Here the key string is the parent path, a separator and the parent name,
                    // e.g. "/sdcard/Movies/Movies"; the tab title is the parent directory's name.
                    int cI = folderHash(parent.getAbsolutePath(), parent.getName());
                    if (folderInfos.size() == 0) {
                        folderInfos.put(cI, new FolderInfo(parent.getName(), data));
                    } else if (folderInfos.get(cI) == null) {
                        folderInfos.put(cI, new FolderInfo(parent.getName(), data));
                    }
                    if (folderVideos.size() == 0) {
                        folderVideos.put(cI, new ArrayList());
                        folderVideos.get(cI)
                                .add(vi);
                    } else if (folderVideos.get(cI) == null) {
                        folderVideos.put(cI, new ArrayList());
                        folderVideos.get(cI)
                                .add(vi);
                    } else {
                        folderVideos.get(cI)
                                .add(vi);
                    }
                }
            }
            cursorV.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorV != null) cursorV.close();
        }
        return musicVideos;
    }

    /**
     * Both loaders pass the title as name and as artist, and the file path as path and as
     * folderId; every item starts unselected.
     */
    public final MusicItem2 buildVideoItem(int id, String name, String artist, Uri albumArt, long songDuration, String path, String folderId) {
        MusicItem2 vi = new MusicItem2();
        vi.setId(id);
        vi.setName(name);
        vi.setFolderId(folderId);
        vi.setArtist(artist);
        vi.setAlbumArt(albumArt);
        vi.setDuration(songDuration);
        vi.setPath(path);
        vi.setSelected(false);
        return vi;
    }

    /**
     * Shows the loading layout and starts a new load; updateTabs hides the layout when the task
     * finishes. Each call starts its own task.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        LoadVideosTask loadVideosTask = new LoadVideosTask();
        loadVideosTask.execute();
    }

    /**
     * doInBackground runs on a worker thread and writes videos, folderInfos and folderOrder;
     * onPostExecute runs on the main thread, where the views are touched.
     */
    public class LoadVideosTask extends AsyncTask {
        public LoadVideosTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Both loaders replace folderInfos and folderVideos with new maps before querying, so
            // earlier results are dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                videos = loadVideosQ();
            else
                videos = loadVideosLegacy();


            // Rebuilt on each run. Keys follow the map's key-set iteration order, which for
            // ConcurrentHashMap is not insertion order, except that a key equal to currentDirId
            // goes to index 0: keys [A, B, C] with currentDirId B give [B, A, C].
            folderOrder = new ArrayList();
            if (folderInfos == null) return null;
            Integer[] dirs = folderInfos.keySet().toArray(new Integer[folderInfos.size()]);
            for (int dir : dirs) {
                if (dir == currentDirId) {
                    folderOrder.add(0, dir);
                } else {
                    folderOrder.add(dir);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after doInBackground has returned, so the tabs see the
            // filled maps and folderOrder.
            updateTabs();
        }
    }

    /**
     * With no folders it shows the empty text and a toast; otherwise it builds a new pager
     * adapter, links the tabs to the pager and gives each tab a custom view. The loading layout is
     * hidden on every path, including when an exception is thrown.
     */
    public void updateTabs() {
        try {
            if (folderInfos == null || folderInfos.size() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No Video found on mobile", Toast.LENGTH_SHORT).show();
            } else {
                emptyText.setVisibility(View.GONE);
                FolderPagerAdapter folderPagerAdapter = new FolderPagerAdapter(getChildFragmentManager(), context);
                viewPager.setAdapter(folderPagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // With the limit equal to the tab count, no folder page is destroyed when moving
                // between tabs.
                viewPager.setOffscreenPageLimit(tabLayout.getTabCount());//sets off screen limit to tabs count
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    // Tab i gets its view from folderOrder position i, the same order the adapter
                    // uses for pages and titles.
                    tabLayout.getTabAt(i).setCustomView(folderPagerAdapter.createTabView(i));

                }
                loadingLayout.setVisibility(View.GONE);
            }
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = inflater;
        View view = layoutInflater.inflate(R.layout.activity_local_music_video, container, false);


        try {
            // Clears the shared static selection state for the new view.
            selectedTabIndex = -1;
            selectedDirId = -1;
            lastDirId = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        loadingLayout = view.findViewById(R.id.rl_load_sound_activity);
        emptyText = view.findViewById(R.id.tv_no_music_found);
        // Starts the background load only after the views it updates are bound.
        showLoading();
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Name and path stored per folder key; folderPath holds a video file's path, not the
     * directory's.
     */
    public class FolderInfo {
        public String folderName;
        public String folderPath;

        public FolderInfo(String folderName, String folderPath) {
            this.folderName = folderName;
            this.folderPath = folderPath;
        }

        public String getFolderName() {
            return this.folderName;
        }
    }

    /**
     * Pages one VideoFolderFragment per folder. getCount uses folderInfos while the other methods
     * index folderOrder, which matches because LoadVideosTask builds folderOrder from folderInfos'
     * key set.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public FolderPagerAdapter(FragmentManager manager, Context context) {
            super(manager);
            this.context = context;
        }

        @Override
        public int getCount() {
            return folderInfos.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Passes the folder key and tab position, which the page reads back from its
            // arguments.
            return VideoFolderFragment.newInstance(folderOrder.get(position), position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folderInfos.get(folderOrder.get(position)).getFolderName();
        }

        /**
         * The tab label is the folder name, a fixed status label for a folder named ".Statuses" in
         * any letter case, or "Storage" when the name is null.
         */
        public View createTabView(int index) {
            View view = LayoutInflater.from(LocalVideoFragment.this.context)
                    .inflate(R.layout.tab_category_items_new_gallry, null);

            TextView textView = (TextView) view.findViewById(R.id.txt_theme_name);
            if (folderInfos.get(folderOrder.get(index)).getFolderName() != null) {
                if (folderInfos.get(folderOrder.get(index)).getFolderName().equalsIgnoreCase(".Statuses")) {
                    textView.setText("Whatsapp Status");
                } else {
                    textView.setText(folderInfos.get(folderOrder.get(index)).getFolderName());
                }
            } else {
                textView.setText("Storage");
            }
            return view;
        }
    }

}
