/*
 * Shows one category tab of online songs as a list and keeps each row's download state matched to
 * files on disk and to running downloads. The tab name and page index arrive in the argument
 * bundle. loadItems parses that tab's JSON into items, and setupAdapter checks local files before
 * binding the list. startDownload sends download callbacks to the mark and progress methods, which
 * change fields on matching items and redraw the list. Views must exist from onCreateView before
 * loadItems or setupAdapter run, and adapter must be set before any download callback arrives.
 */
package app.music2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.videoeditor.musicvideo.statusmaker.R;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.base.BaseFragment;
import app.song.MusicPlayer;
import app.song.SongItem;
import app.music.MusicAdapter;
import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.ThemeJsonParser;

import java.io.File;
import java.util.ArrayList;

public class CategoryTabFragment extends BaseFragment {

    /**
     * Static, so it is shared by every tab; the parent's page listener writes the selected page
     * position here.
     */
    public static int currentPage = -1;
    public Context context;
    public LinearLayoutManager layoutManager;
    public MusicAdapter adapter;
    public MusicPlayer dataLoader;
    public ThemeJsonParser jsonParser;
    /**
     * Holds the rows the adapter shows. setupAdapter replaces this list with the copy the adapter
     * holds, so later mark calls change the rows it draws.
     */
    public ArrayList<SongItem> items = new ArrayList<>();
    public ArrayList<SongItem> selectedItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public RelativeLayout loadingView;
    public String tabName;
    public int itemCount = 0;
    public int pageIdx = -1;

    /**
     * The parameters go in the argument bundle so they survive fragment recreation. onCreateView
     * reads them back under the same keys.
     */
    public static CategoryTabFragment newInstance(String title, int position) {
        CategoryTabFragment fragment = new CategoryTabFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", title);
        args.putInt("page_idx", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        dataLoader = new MusicPlayer();
        jsonParser = new ThemeJsonParser();
        itemCount = 0;
        if (getArguments() != null) {
            tabName = getArguments().getString("tab_name");
            pageIdx = getArguments().getInt("page_idx");
        }

        loadingView = rootView.findViewById(R.id.rl_loading_pager);
        recyclerView = rootView.findViewById(R.id.aRecyclerView);
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void refreshFileStatus() {
        for (int i = 0; i < items.size(); i++) {

            // The local path is the music dir plus the file name taken from the track URL. It is
            // set on every item, whether or not the file exists.
            String trackPathPublic = new FileUtils().getMusicDir() + File.separator + MyApplication.getFileNameFromPath(items.get(i).url);

            items.get(i).localPath = trackPathPublic;
            File file = new File(trackPathPublic);

            // A track counts as downloaded only when the local file has the expected size
            if (file.exists()) {
                // Example: with fileSize 4096 and a 2000-byte file on disk, downloaded stays
                // false, so a partial file is not treated as finished.
                if (file.length() == items.get(i).fileSize) {
                    items.get(i).downloaded = true;
                } else {
                    items.get(i).downloaded = false;
                }
            } else {
                items.get(i).downloaded = false;
            }
            if (items.get(i).downloaded) {
                items.get(i).localPath = trackPathPublic;
            }
        }
    }

    public void setupAdapter() {
        ArrayList<SongItem> items2 = new ArrayList<>();
        refreshFileStatus();
        for (int i = 0; i < items.size(); i++) {
            items2.add(items.get(i));
        }
        // Clearing the old list does not affect the song objects, which items2 still holds.
        items.clear();
        items = items2;
        // The parent fragment must be an OnlineMusicFragment, or this cast throws.
        adapter = new MusicAdapter(items2, context, this, (OnlineMusicFragment) getParentFragment());
        adapter.setSource(tabName, pageIdx);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void refreshItems() {
        // An empty list is loaded from JSON, and loadItems ends in setupAdapter when parsing
        // succeeds. A non-empty list is only rebound, with its files rechecked.
        if (items != null && items.size() == 0) {
            loadItems();
        } else {
            setupAdapter();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        refreshItems();
    }

    public void loadItems() {
        try {
            String json = AssetFileStore.getTabJson(tabName);

            if (json != null) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                // If parsing returns null, the list stays empty and the loading view stays
                // visible.
                if (dataLoader.parseSongs(json, context) != null) {
                    items.addAll(dataLoader.parseSongs(json, context));
                    loadingView.setVisibility(View.GONE);
                    setupAdapter();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void startDownload(String url, String id) {
        // The file is saved under the same name that refreshFileStatus later looks for. The start
        // listener puts the row into the downloading state through markFailed. Completion marks
        // the row downloaded, and an error clears both flags through markCancelled.
        DownloadManager.newRequest(url, new FileUtils().getMusicDir(),
                MyApplication.getFileNameFromPath(url)).build()
                .setOnStartListener(() -> markFailed(id))
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(progress -> {
                    // Percent as a whole number: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    long mExactProgress = progress.currentBytes * 100L / progress.totalBytes;
                    updateProgress(id, mExactProgress);
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {

                        markDownloaded(id);


                    }

                    @Override
                    public void onError(DownloadResponse downloadResponse) {

                        markCancelled(id);

                    }
                });
    }

    public final void markDownloaded(String id) {
        // Items are matched by name against id, and ad rows are skipped. Every matching row is
        // updated, and each match triggers a full redraw.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isAd()) {
                if (items.get(i).name.equals(id)) {
                    items.get(i).downloaded = true;
                    items.get(i).downloading = false;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    public final void markCancelled(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isAd()) {
                if (items.get(i).name.equals(id)) {
                    items.get(i).downloaded = false;
                    items.get(i).downloading = false;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    public final void updateProgress(String id, long progress) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isAd()) {
                if (items.get(i).name.equals(id)) {
                    // downloaded stays false while bytes arrive, so the row shows progress rather
                    // than the finished state.
                    items.get(i).downloaded = false;
                    items.get(i).downloading = true;
                    items.get(i).progress = progress;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public final void markFailed(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isAd()) {
                if (items.get(i).name.equals(id)) {
                    items.get(i).downloaded = false;
                    items.get(i).downloading = true;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }
}
