/*
 * Shows a two-column grid of sound themes: either the "newRelease" list (sourceType 0) or one
 * category cached under its name, which can be extended page by page from the server. loadContent
 * calls loadData, and LoadDataTask parses the stored JSON into loadedItems, copies it into items
 * and marks each item ready from files on disk; onPostExecute then builds the adapter on the main
 * thread. A scroll listener saves the last visible position per cache key and calls loadMore near
 * the end. Each page returned is prefixed with its path fields, appended to the cached JSON and
 * the search list, saved, and reparsed. The public download methods change single items'
 * downloading, ready and progress fields and redraw their rows, while isLoading and canLoadMore,
 * shared by scrolling, the task and the network callbacks, decide when another page is fetched.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseFragment;
import model.Category;
import app.model.MusicItem;
import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;
import app.video.ui.VideoAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ThemeFragment extends BaseFragment {
    /**
     * Replaced on every non-empty setupAdapter; the download methods do nothing until it and
     * mlayoutManager are set.
     */
    public VideoAdapter adapter;
    /**
     * Spinner view; setupRetryClick shows it, and setupAdapter hides it on every call.
     */
    public RelativeLayout loadingLayout;
    public ArrayList<MusicItem> items = new ArrayList<>();
    public Context context;
    /**
     * Static, so all ThemeFragment instances share the manager from whichever one attached last;
     * refreshDownloadStatus and loadMore read it.
     */
    public static PrefsManager prefs;
    /**
     * Category name; it selects the cached theme JSON and keys the saved scroll position in
     * MyApplication.bucketIndexMap.
     */
    public String cacheKey;
    /**
     * Sent to the server by loadMore; a value of -1 keeps the scroll listener from paging.
     */
    public int categoryId;
    /**
     * Item count the category should reach; -1 skips the count check in LoadDataTask.
     */
    public int totalCount;
    /**
     * 0 rereads the "newRelease" JSON on every loadData; any other value reads by cacheKey and
     * reuses a non-empty list.
     */
    public int sourceType = -1;
    public GridLayoutManager mlayoutManager;
    public RecyclerView aRecyclerView;
    /**
     * Parse target; copyLoadedItems copies its elements into a new items list, so both lists hold
     * the same MusicItem objects.
     */
    public ArrayList<MusicItem> loadedItems = new ArrayList<>();
    /**
     * The scroll listener pages only while this is false. LoadDataTask sets it false when the
     * cached count falls short of totalCount, a successful append sets it true, and a failed call
     * sets it false again.
     */
    public boolean canLoadMore = true;
    /**
     * True from loadMore until the response is handled, so further scrolling does not start a
     * second request.
     */
    public boolean isLoading = false;
    /**
     * Set by a failed request and cleared by a successful response.
     */
    public boolean hasError = false;
    /**
     * Retry panel; the retry click shows it again when there is no network.
     */
    public LinearLayout llt_retry;
    public Button retry_button;

    public ThemeFragment() {
        new ThemeJsonParser();
    }

    /**
     * Integer.parseInt throws NumberFormatException if the category's id or total count is not a
     * plain integer.
     */
    public ThemeFragment(Category category, int sourceType) {
        this();
        cacheKey = category.getCategoryName();
        categoryId = Integer.parseInt(category.getCategoryId());
        totalCount = Integer.parseInt(category.getTotalCount());
        this.sourceType = sourceType;
    }

    /**
     * On a successful retry this swaps the retry view for the loading view and loads again.
     * Every tap also bumps remainingAdDelay, whatever the network state.
     */
    public final void setupRetryClick() {
        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay++;
                if (ThemeJsonParser.isNetworkAvailable(getActivity())) {

                    // The spinner shown here is hidden again by setupAdapter once loading ends.
                    loadingLayout.setVisibility(View.VISIBLE);
                    llt_retry.setVisibility(View.GONE);
                    loadData();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    llt_retry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Category lists that already hold items are only rebound to a new adapter, so pages added by
     * loadMore stay; "newRelease" is always reparsed.
     */
    public final void loadData() {
        if (sourceType == 0) {
            new LoadDataTask().execute();
        } else {
            if (items != null && items.size() == 0) {
                new LoadDataTask().execute();
            } else {
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads and parses on a background thread. onPostExecute then hides the spinner and calls
     * setupAdapter on the main thread, whatever the Boolean result.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... params) {

            if (sourceType == 0) {
                String newReleaseJson = AssetFileStore.readThemeMbitJson("newRelease".toString());
                // A null read returns FALSE and leaves items as they were.
                if (newReleaseJson != null) {
                    loadedItems = new ArrayList<>();

                    ArrayList<MusicItem> data = AssetFileStore.parseSoundThemes(newReleaseJson, context);

                    // A null parse leaves loadedItems empty and skips the copy, so items keep
                    // their earlier contents, yet TRUE is still returned.
                    if (data != null) {
                        Logger2.debug("EEE","NTRead!=null");
                        loadedItems.addAll(data);

                        // Must run before refreshDownloadStatus, which walks items rather than
                        // loadedItems.
                        copyLoadedItems();
                        refreshDownloadStatus();
                    }

                    return Boolean.TRUE;
                } else {

                    return Boolean.FALSE;
                }

            } else {
                Logger2.debug("WWW", "manageOfflineCatData() called");
                // Category branch: the cache is read under the category name.
                String NForBackString = AssetFileStore.readThemeMbitJson(cacheKey);
                if (NForBackString != null) {
                    // A fresh list, so the items copied from the previous run are not cleared
                    // through this reference.
                    loadedItems = new ArrayList<>();
                    ArrayList<MusicItem> cachedData = AssetFileStore.parseSoundThemes(NForBackString, context);
                    if (cachedData != null) {
                        loadedItems.addAll(cachedData);
                    }

                    // With totalCount 40 and 20 cached items, canLoadMore becomes false, which
                    // lets the scroll listener fetch more; with totalCount -1, or 40 of 40, it
                    // becomes true.
                    if (totalCount != -1
                            &&
                            loadedItems.size()
                                    != totalCount) {
                        canLoadMore = false;

                    } else {
                        canLoadMore = true;

                    }

                    copyLoadedItems();
                    refreshDownloadStatus();
                }

                // Returns TRUE even when nothing was read; in that case items is unchanged.
                return Boolean.TRUE;
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Empty hook, called at the start of refreshDownloadStatus.
     */
    public final void onSetupDone() {
    }

    /**
     * Sets each real item's flags from files on disk and skips placeholders. An item is ready only
     * if its sound and preview files exist and, when its anim path is non-empty, its bundle file
     * exists too; downloading is cleared in every case. For example, with the sound and preview
     * files present and an empty anim path, ready is true even with no bundle file. Runs on
     * LoadDataTask's background thread.
     */
    public final void refreshDownloadStatus() {
        onSetupDone();
        // Ids stored as "[id]" in this preference only feed isInPref, which is logged and does not
        // change any flag.
        String NForBackString = prefs.getString("pref_key_download_done", "");
        boolean isInPref = false;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isPlaceholder()) {
                File SoundFile = new File(items.get(i).getSoundPath());
                File PreViewFile = new File(items.get(i).getPreviewPath());
                File BundleFile = new File(items.get(i).getBundlePath());
                if (NForBackString.contains("[" + items.get(i).getId() + "]")) {
                    isInPref = true;
                }

                if (!SoundFile.exists() || !PreViewFile.exists()) {
                    Logger2.debug("TTT", "SoundFile.exists() NOT");
                    items.get(i).setDownloading(false);
                    items.get(i).setReady(false);
                } else {
                    Logger2.debug("TTT", "SoundFile.exists() && IsInPref == " + isInPref);
                    Logger2.debug("setAvailableOffline", items.get(i).getAnimPath() + "   " + BundleFile.exists());
                    Logger2.debug("setAvailableOffline", "Bundle path   " + BundleFile.getAbsolutePath());
                    if (!(items.get(i).getAnimPath()).equalsIgnoreCase("") && !BundleFile.exists()) {
                        Logger2.debug("TTT", "AnimFile.exists() NOT");
                        items.get(i).setDownloading(false);
                        items.get(i).setReady(false);
                    } else {
                        Logger2.debug("TTT", "AnimFile.exists() && IsInPref == " + isInPref);
                        items.get(i).setDownloading(false);
                        items.get(i).setReady(true);
                    }
                }
            }
        }
    }

    /**
     * Hides the spinner, then, for a non-empty list, sets a two-column grid and a new VideoAdapter
     * over the current items, restores the saved scroll position and sets the span sizes. An empty
     * list returns right after hiding the spinner and leaves any earlier adapter in place.
     */
    public final void setupAdapter() {

        Logger2.debug("TTT", "settingAdapter() called");

        loadingLayout.setVisibility(View.GONE);

        if (items.size() == 0) {
            return;
        }


        if (items.size() != 0) {
            Logger2.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        }
        mlayoutManager = new GridLayoutManager(context, 2);
        aRecyclerView.setLayoutManager(mlayoutManager);
        // The decoration and scroll listener are added only on the first call, judged by the
        // decoration count, so repeated calls do not stack spacing or run loadMore twice per
        // scroll.
        boolean firstSetup = aRecyclerView.getItemDecorationCount() == 0;
        if (firstSetup) aRecyclerView.addItemDecoration(new GridSpacingDecoration(10));
        adapter = new VideoAdapter(context, items, false, this);

        aRecyclerView.setAdapter(adapter);

        if (firstSetup) aRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                Logger2.info("metchList", totalCount + "    " + loadedItems.size());

                if (layoutManager != null) {
                    // Saved on every scroll, so a later setupAdapter for the same cacheKey reopens
                    // at this position.
                    MyApplication.bucketIndexMap.put(cacheKey, layoutManager.findLastVisibleItemPosition());
                }
                // Pages only when no request is in flight, canLoadMore is false and the category
                // has an id.
                if (!isLoading && !canLoadMore && categoryId != -1) {
                    // Stops once the parsed count equals totalCount.
                    if (totalCount == loadedItems.size()) {
                        return;
                    }
                    // With 20 items, a last fully visible position of 19 meets items.size() - 1
                    // and triggers loadMore.
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    Logger2.info("loadMore", "true : " + lastVisibleItemPosition + "   " + (items.size() - 1));
                    // Load more data if reached the end of the RecyclerView
                    if (lastVisibleItemPosition >= items.size() - 1) {
                        loadMore();
                    }
                }
            }
        });


        try {
            // With no saved position for cacheKey, get returns null, and unboxing it to int throws
            // NullPointerException, which the catch turns into a scroll to the top.
            aRecyclerView.scrollToPosition(MyApplication.bucketIndexMap.get(cacheKey));
        } catch (Exception e) {
            aRecyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        // Set after the adapter exists, because getSpanSize asks it for each position's view type.
        mlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int type = adapter.getItemViewType(position);
                // view type 0 takes one column, view type 4 the whole row
                switch (type) {
                    case 0:
                        return 1;

                    case 4:
                        return 2;

                    default:
                        return -1;
                }

            }
        });

    }


    /**
     * Resets a download for Id (matched case-insensitively), but only among rows on screen. The
     * item goes back to not downloading and not ready and its row is redrawn. Its sound file is
     * deleted if its length differs from getSizeBytes, and its preview file is deleted. Nothing
     * happens before the first setupAdapter or when no row is visible.
     */
    public void clearDownloadState(String Id) {
        if (mlayoutManager != null && adapter != null) {
            int firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();

            if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION
                    && aRecyclerView != null) {
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    // Guards against a visible position past the end of items.
                    if (i >= items.size()) break;
                    if (!items.get(i).isPlaceholder() && items.get(i).getId().equalsIgnoreCase(Id)) {
                        items.get(i).setDownloading(false);
                        items.get(i).setReady(false);
                        adapter.notifyItemChanged(i);  // Now only the visible items are updated
                        deleteIfSizeMismatch(items.get(i).getSoundPath(), items.get(i).getSizeBytes());
                        deleteFile(items.get(i).getPreviewPath());

                    }
                }
            }
        }
    }

    /**
     * Marks the matching visible item as downloading, with progresss truncated to an int (42.9
     * gives 42). If its view holder is bound, the holder's views are updated directly without
     * notifying the adapter, so the row is not rebound on each tick.
     */
    public void updateDownloadProgress(int progress, String Id, float progresss) {
        if (mlayoutManager != null && adapter != null) {
            int firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION
                    && aRecyclerView != null) {
                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    if (i >= items.size()) break;
                    if (!items.get(i).isPlaceholder() && items.get(i).getId().equalsIgnoreCase(Id)) {
                        items.get(i).setDownloading(true);
                        items.get(i).setReady(false);
                        int percent = (int) progresss;
                        items.get(i).setProgress(percent);
                        VideoAdapter.VideoViewHolder holder =
                                (VideoAdapter.VideoViewHolder) aRecyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            // Handle progress visibility
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            holder.downloadProgress.setProgress(percent);
                            holder.counterText.setText(percent + "");
                            holder.thumbDownloadButton.setVisibility(View.GONE);
                            holder.infoButton.setVisibility(View.GONE);
                            holder.themeInfoLayout.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the progress methods, this scans the whole list, so an item scrolled out of view is
     * also marked ready and not downloading; each matching row is redrawn.
     */
    public void setItemReady(String Id) {
        if (mlayoutManager != null && adapter != null) {
            int firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();
            if (aRecyclerView != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).isPlaceholder() && items.get(i).getId().equalsIgnoreCase(Id)) {
                        items.get(i).setDownloading(false);
                        items.get(i).setReady(true);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Sets every item whose id equals animFileName, ignoring case, to downloading at progress 0
     * and redraws it; it needs the adapter and layout manager from setupAdapter.
     */
    public void onDownloadStarted(final String animFileName) {

        Logger2.debug("BF", "onProgress() called AnimFileName = " + animFileName);

        if (mlayoutManager != null && adapter != null) {
            int firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = mlayoutManager.findLastVisibleItemPosition();

            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isPlaceholder() && items.get(i).getId().equalsIgnoreCase(animFileName)) {
                    items.get(i).setDownloading(true);
                    items.get(i).setReady(false);
                    items.get(i).setProgress(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Replaces items with a new list holding the same MusicItem objects as loadedItems, in the
     * same order.
     */
    public final void copyLoadedItems() {
        try {

            items = new ArrayList();

            items.clear();
            for (int i = 0; i < loadedItems.size(); i++) {
                items.add(loadedItems.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing file is ignored, and the result of the delete is not checked.
     */
    public void deleteFile(String path) {
        if (!new File(path).exists()) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * With expectedSize 1000, a 400-byte file is deleted, a 1000-byte file is kept, and a missing
     * file is left alone.
     */
    public void deleteIfSizeMismatch(String filePath, long expectedSize) {
        File file = new File(filePath);
        boolean isMismatch = file.exists() && file.length() != expectedSize;
        if (isMismatch) {
            file.delete();
        }
    }

    /**
     * Requests the next themes for categoryId through the V4 Retrofit client. isLoading is set
     * first and cleared on success by appendLoadedData, or else by the JSON catch, a
     * non-successful response or onFailure. The language list comes from prefs and defaults to
     * "1,20"; the first two arguments are fixed strings.
     */
    public void loadMore() {
        isLoading = true;
        Logger2.info("RetrofitResponce", "loadMore");
        Retrofit retrofit = RetrofitClient.createV4Client(context);
        RetrofitClient.ApiInterface apiService =
                retrofit.create(RetrofitClient.ApiInterface.class);
        String languageList = prefs.getString("pref_key_language_list", "1,20");
        Logger2.info("CategoryId", " " + categoryId);
        Call<JsonObject> call = apiService.loadMoreList("5", "1", languageList, categoryId + "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        hasError = false;
                        // The Gson body is turned back into text so that org.json can walk it in
                        // appendLoadedData.
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        appendLoadedData(jsonObject);
                        Logger2.info("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        // A malformed body reopens paging without changing the list.
                        isLoading = false;
                        e.printStackTrace();
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                // With isLoading also false, the next scroll near the end tries again; the
                // position notified below is one past the last item.
                canLoadMore = false;
                hasError = true;
                adapter.notifyItemChanged(items.size());
            }
        });
    }

    /**
     * Splits the spacing between the two columns. With spacing 10, an even position gets 5 on the
     * right and an odd one 5 on the left, so the columns are 10 apart with no outer margin, and
     * every item gets 10 below.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            outRect.bottom = spacing;

            // Apply spacing to the left and right depending on the position in the row
            if (position % 2 == 0) { // Left item
                outRect.left = 0;
                outRect.right = spacing / 2; // Right margin
            } else { // Right item
                outRect.left = spacing / 2; // Left margin
                outRect.right = 0;
            }

        }
    }

    /**
     * Merges one page into storage and into the list. Each theme's Thumnail_Big, Thumnail_Small
     * and SoundFile get the response's matching path prefix, and Theme_Info gets bundle_path in
     * front unless it is null or empty, in which case it becomes "". The rewritten themes are
     * appended to both the category JSON and the "searchlist" JSON, and both are saved. The
     * category JSON is then read back, reparsed into loadedItems and items, the adapter is redrawn
     * and both flags are reset.
     */
    public final void appendLoadedData(JSONObject jsonObject) {
        int size = items.size();
        if (jsonObject != null) {
            try {
                String bundlePath;
                // The value is not kept; reading it means a response without category_path throws
                // JSONException and nothing is appended.
                jsonObject.getString("category_path");
                bundlePath = jsonObject.getString("bundle_path");
                String thumb_big_path = jsonObject.getString("thumb_big_path");
                String thumb_small_path = jsonObject.getString("thumb_small_path");
                String sound_path = jsonObject.getString("sound_path");
                // Only the first entry of data is used.
                JSONArray jsonModels = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");

                String ForNewReleaseString = AssetFileStore.readThemeMbitJson(cacheKey);
                String searchlistString = AssetFileStore.readThemeMbitJson("searchlist");
                Logger2.info("loadMoreData", jsonModels.length() + "");

                JSONArray ForNewReleaseArray = new JSONArray(ForNewReleaseString);
                JSONArray searchlistArray = new JSONArray(searchlistString);
                Logger2.info("loadMoreData", ForNewReleaseArray.length() + "");


                for (int i = 0; i < jsonModels.length(); i++) {
                    JSONObject jsonvalue = jsonModels.getJSONObject(i);
                    String Thumnail_Big = jsonvalue.getString("Thumnail_Big");
                    String Thumnail_Small = jsonvalue.getString("Thumnail_Small");
                    String SoundFile = jsonvalue.getString("SoundFile");
                    if (!jsonvalue.isNull("Theme_Info")) {
                        String nextBundle = jsonvalue.getString("Theme_Info");
                        if (nextBundle.equals("")) {
                            jsonvalue.put("Theme_Info", "");
                        } else {
                            // For bundle_path "b/" and Theme_Info "x.zip", the stored value
                            // becomes "b/x.zip".
                            jsonvalue.put("Theme_Info", bundlePath + nextBundle);
                        }
                    } else {
                        jsonvalue.put("Theme_Info", "");

                    }

                    jsonvalue.put("Thumnail_Big", thumb_big_path + Thumnail_Big);

                    jsonvalue.put("Thumnail_Small", thumb_small_path + Thumnail_Small);
                    jsonvalue.put("SoundFile", sound_path + SoundFile);
                    // jsonModels.get(i) is the same object as jsonvalue, so the prefixed fields
                    // are what get appended.
                    ForNewReleaseArray.put(jsonModels.get(i));
                    searchlistArray.put(jsonModels.get(i));
                }
                Logger2.info("loadMoreData", ForNewReleaseArray.length() + "");
                // Both arrays are saved before the reread, so the list shows what is stored and a
                // later LoadDataTask sees the same pages.
                AssetFileStore.saveQuasaTixModel(ForNewReleaseArray.toString(), cacheKey);
                AssetFileStore.saveQuasaTixModel(searchlistArray.toString(), "searchlist");

                String allJsonString = AssetFileStore.readThemeMbitJson(cacheKey);

                Logger2.info("loadMoreData", allJsonString);
                if (allJsonString != null) {

                    if (loadedItems != null) {
                        loadedItems.clear();
                    }
                    loadedItems = new ArrayList<>();
                    loadedItems.addAll(AssetFileStore.parseSoundThemes(allJsonString, context));
                    copyLoadedItems();
                    adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    // Cleared only after the list is rebuilt, so scrolling during the merge cannot
                    // start another request.
                    isLoading = false;
                    Logger2.info("afterAddData", items.size() + "");

                }
                Logger2.info("newJsonArray", ForNewReleaseArray.toString());

            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }

    }

    @Override
    public void loadContent() {

        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = PrefsManager.getInstance(context);
    }

    /**
     * Finds the spinner, grid and retry views and wires the retry button; no data is loaded here,
     * since loading goes through loadContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("VideoAds", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_mbit_theme, container, false);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_pager);
        aRecyclerView = (RecyclerView) view.findViewById(R.id.aRecyclerView);
        llt_retry = (LinearLayout) view.findViewById(R.id.llt_retry);
        retry_button = (Button) view.findViewById(R.id.btn_retry);
        setupRetryClick();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the system write-settings screen with the permission granted
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 111 && Settings.System.canWrite(getActivity())) {
            // The adapter's selectedIndex picks the row whose info panel is closed once the
            // ringtone is set.
            VideoAdapter.setRingtone(MyApplication.lastSearchText, getActivity());
            items.get(adapter.selectedIndex).setInfoVisible(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (((MbitMainActivity) getActivity()).mediaPlayer != null
                    && ((MbitMainActivity) getActivity()).mediaPlayer.isPlaying()) {
                ((MbitMainActivity) getActivity()).mediaPlayer.stop();
                ((MbitMainActivity) getActivity()).mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                try {
                    int playingIndex = adapter.playingIndex;
                    if (playingIndex >= 0) {
                        items.get(playingIndex).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Redraws the rows after an item changed outside the list (MbitMainActivity.notifyItemRefresh). */
    public void refreshItem(String id) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
