/*
 * Shows a two-column grid of theme items for one category, or for the "newRelease" list when
 * sourceType is 0, built from JSON that AssetFileStore keeps on the device. ThemeLoadTask parses
 * that JSON into pageItems off the main thread. insertAds then builds items from pageItems with ad
 * placeholders, updateItemStates sets lock and downloaded flags, and setupAdapter binds the grid.
 * Scrolling to the end calls loadMore, whose Retrofit response goes through mergeThemeJson: it
 * appends the new themes to the stored category and search lists and rebuilds both lists. The
 * download callbacks find rows by animation file name and update their flags and views.
 */
package app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.ui.QuasaTixSeeallAdapter;
import app.base.BaseFragment;
import config.AppConfig;
import model.Category;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemeListFragment extends BaseFragment {

    /**
     * The list the adapter is built over: pageItems with ad placeholders mixed in. insertAds
     * replaces it with a new list object each time it runs.
     */
    public ArrayList<PhotoStoryItem> items;
    /**
     * loadComplete true turns off paging in the scroll listener, isLoadingMore blocks a second
     * loadMore while one is in flight, and loadFailed records that the last page request failed.
     */
    public boolean loadComplete , isLoadingMore , loadFailed;
    public Context context;
    public String categoryKey;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public QuasaTixSeeallAdapter adapter;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * A categoryId of -1 turns paging off. A totalItems of -1 counts as complete when the category
     * loads. A sourceType of 0 selects the newRelease source, and the default -1 selects the
     * category path.
     */
    public int categoryId , totalItems , sourceType = -1;
    /**
     * Parsed themes in stored order, with no ad entries; insertAds reads from it.
     */
    public ArrayList<PhotoStoryItem> pageItems;

    /**
     * loadComplete starts true, so paging stays off until ThemeLoadTask finds fewer parsed items
     * than totalItems.
     */
    public ThemeListFragment(){
        pageItems = new ArrayList<>();
        items = new ArrayList<>();
        loadComplete = true;
        isLoadingMore = false;
        loadFailed = false;
    }

    public ThemeListFragment (Category cat , int sourceType){
        this();
        categoryKey = cat.getName();
        // Integer.parseInt throws NumberFormatException when the id or total count is not a plain
        // decimal integer, so construction fails for such a category.
        categoryId = Integer.parseInt(cat.getId());
        totalItems = Integer.parseInt(cat.getTotalCount());
        this.sourceType = sourceType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        PrefsManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.debug("VideoAds", "onCreateView");
        View localView = getLayoutInflater().inflate(R.layout.fragment_mbit_theme,container,false);
        loadingLayout = localView.findViewById(R.id.rl_loading_pager);
        recyclerView = localView.findViewById(R.id.aRecyclerView);
        retryLayout = localView.findViewById(R.id.llt_retry);
        retryButton = localView.findViewById(R.id.btn_retry);

        // Must run after retryButton is looked up above, because it sets the listener on that
        // field.
        setupRetryClick();
        return localView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The host must be a QuasaTixSeeallActivity; any other host throws
            // ClassCastException, which is not caught here. Only a player that is playing gets
            // stopped and reset.
            if (((QuasaTixSeeallActivity) getActivity()).mediaPlayer != null && ((QuasaTixSeeallActivity) getActivity()).mediaPlayer.isPlaying()) {
                ((QuasaTixSeeallActivity) getActivity()).mediaPlayer.stop();
                ((QuasaTixSeeallActivity) getActivity()).mediaPlayer.reset();
            }
        } catch (IllegalStateException ex) {
            // An IllegalStateException from a player in the wrong state is only logged, and the
            // fragment still pauses.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                try {
                    // playingPosition indexes items, and any negative value means no row is
                    // playing. Clearing the flag makes no row show as playing after the fragment
                    // resumes. A stale index that is out of range is caught below.
                    final int position = adapter.playingPosition;
                    if (position >= 0) {
                        this.items.get(position).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void lazyLoad() {
        // Each lazy load goes through loadItems, which decides between reloading and reusing the
        // current items.
        loadItems();
    }

    /**
     * Spacing for a two-column grid. Even adapter positions get the left-column offsets. With
     * spacing 10, a left cell gets right 5 and a right cell gets left 5, giving a 10 gap between
     * columns and 10 below every cell.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // NO_POSITION is -1, and -1 % 2 is -1 in Java, so such a view gets the right-column
            // offsets.
            int position = parent.getChildAdapterPosition(view);

            outRect.bottom = spacing;

            if (position % 2 == 0) { // Left column
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else { // Right column
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }

    /**
     * The newRelease source reloads on every call. A category reloads only when items is empty;
     * otherwise the existing items are bound again without reading storage.
     */
    public final void loadItems() {
        if (sourceType == 0)
            new ThemeLoadTask().execute();
        else if (items != null && items.size() == 0)
            new ThemeLoadTask().execute();
        else {
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // Builds the displayed list; with native ads on, an ad slot goes before the fourth item and then after every 4 and 6 items in turn
    public final void insertAds() {

        // The config value defaults to "on". The decision is stored in the app-wide
        // nativeAdEnabled field, so every later reader of that field sees it. With this flag off,
        // items is just a copy of pageItems in order.
        boolean showNative = AppConfig.getInstance(context).getString("native_subcategory_list_on_off", "on").equalsIgnoreCase("on");
        if (showNative && ThemeJsonParser.isNetworkAvailable(context)) {
            MyApplication.getInstance().nativeAdEnabled = true;
        } else {
            MyApplication.getInstance().nativeAdEnabled = false;
        }


        int count = 4;
        int diff = 0;

        try {
            // items gets a new list object here instead of being cleared in place, so anything
            // still holding the previous list keeps that object.
            items = new ArrayList<>();
            items.clear();

            for (int i = 0; i < pageItems.size(); i++) {
                if (MyApplication.getInstance().nativeAdEnabled) {

                    if (i == 3) {
                        PhotoStoryItem adsItem = new PhotoStoryItem();
                        adsItem.setAd(true);
                        items.add(adsItem);
                        // After the first ad at index 3, diff becomes 4 + 3 = 7. Tracing on, later
                        // ads fall before page indices 7, 13, 17, 23 and so on. With 20 page items
                        // the result has ads before 3, 7, 13 and 17, 24 entries in all.
                        diff = count + i;
                        count = 4;
                    } else {
                        if (i != 0 && diff == i) {
                            PhotoStoryItem adsItem = new PhotoStoryItem();
                            adsItem.setAd(true);
                            items.add(adsItem);

                            // The gap alternates between 4 and 6 items after each later ad.
                            if (count == 4) {
                                count = 6;
                            } else {
                                count = 4;
                            }
                            diff = diff + count;
                        }
                    }


                }

                // Each page item is added after any ad slot that goes before it.
                items.add(pageItems.get(i));

            }

        } catch (Exception ex) {
            // On any exception, items keeps the entries added so far.
            ex.printStackTrace();
        }
    }

    public void loadMore(){
        // Set before the request so the scroll listener does not start another loadMore while this
        // one is pending.
        isLoadingMore = true;
        Logger2.verbose("RetrofitResponce" , "loadMore");
        RetrofitClient.ApiInterface apiService = RetrofitClient.createV4Client(context).create(RetrofitClient.ApiInterface.class);
        Logger2.verbose("CategoryId"," "+categoryId);
        // The first three arguments are fixed strings, and only categoryId varies.
        Call<JsonObject> call = apiService.loadMoreList("103","1","287",""+categoryId);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // The Gson JsonObject body is written back to a string and parsed again as
                        // org.json, because mergeThemeJson takes an org.json JSONObject.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        mergeThemeJson(jsonObject);
                        Logger2.verbose("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        isLoadingMore = false;
                        e.printStackTrace();
                    }
                }
                // isLoadingMore is still true here only when the response was unsuccessful or
                // mergeThemeJson returned without finishing its update. A JSONException above
                // clears it first, so that case skips this block. The failure path stops paging
                // and marks loadFailed.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    loadComplete = false;
                    loadFailed = true;
                    // Notifies the position just past the last entry of items.
                    adapter.notifyItemChanged(items.size());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A transport failure shows a toast and leaves the same state as a failed
                // response.
                Toast.makeText(context,"No Internet Connection!",Toast.LENGTH_SHORT).show();
                isLoadingMore = false;
                loadComplete = false;
                loadFailed = true;
                adapter.notifyItemChanged(items.size());
            }
        });
    }

    /**
     * Appends one page of themes to the stored JSON and rebuilds the lists from the full stored
     * category. Any JSONException outside the per-theme catches abandons the merge, leaving
     * isLoadingMore true, which loadMore then handles as a failure.
     */
    public final void mergeThemeJson(JSONObject newJsonObject) {
        int currentSize = items.size();
        if (newJsonObject != null) {
            try {
                // getString throws when a key is missing, so all five path keys are required for
                // any theme to be merged.
                String categoryPath = newJsonObject.getString("category_path");
                String bundlePath = newJsonObject.getString("bundle_path");
                String thumbBigPath = newJsonObject.getString("thumb_big_path");
                String thumb_small_path = newJsonObject.getString("thumb_small_path");
                String soundPath = newJsonObject.getString("sound_path");

                // Only the themes array of the first element of data is read.
                JSONArray themeArray = newJsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");

                String categoryJSON = AssetFileStore.readQuasaTixModelJson(categoryKey);
                String searchJSON = AssetFileStore.readQuasaTixModelJson("searchlist");

                Logger2.verbose("loadMoreData", "" + themeArray.length());

                JSONArray oldJsonArray = new JSONArray(categoryJSON);
                JSONArray searchJSONArray = new JSONArray(searchJSON);

                Logger2.verbose("loadMoreData", "" + oldJsonArray.length());

                for (int i = 0; i < themeArray.length(); i++) {
                    JSONObject object = themeArray.getJSONObject(i);

                    try {
                        String name = object.getString("Thumnail_Small");
                        // A missing Thumnail_Small is logged and left absent. Otherwise it becomes
                        // thumb_small_path followed by the stored name.
                        object.put("Thumnail_Small", thumb_small_path + name);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (object.has("App_Version")) {
                        String sound = object.getString("App_Version");
                        if (!sound.equalsIgnoreCase("")) {
                            // A non-empty App_Version value is prefixed with sound_path, and an
                            // empty one is left as is.
                            object.put("App_Version", soundPath + sound);
                        }
                    }

                    try {
                        String path = object.getString("Theme_Bundle");
                        object.put("Theme_Bundle", bundlePath + path);
                    } catch (JSONException e) {
                        // A theme with no Theme_Bundle gets an empty string, so later reads of
                        // that key find a value.
                        object.put("Theme_Bundle", "");
                        e.printStackTrace();
                    }

                    // themeArray.get(i) is the object changed above, so both arrays receive the
                    // prefixed values. The category list and the search list get the same entries.
                    oldJsonArray.put(themeArray.get(i));
                    searchJSONArray.put(themeArray.get(i));
                }

                Logger2.verbose("loadMoreData",""+oldJsonArray.length());

                // Both arrays are saved before the category is read back, so the rebuild below
                // sees the appended themes.
                AssetFileStore.saveCategoryJson(oldJsonArray.toString(), categoryKey);
                AssetFileStore.saveCategoryJson(searchJSONArray.toString(), "searchlist");

                String updatedString = AssetFileStore.readQuasaTixModelJson(categoryKey);
                Logger2.verbose("loadMoreData", updatedString);

                if (updatedString != null) {
                    // pageItems is rebuilt from the whole stored category, so it holds every page
                    // merged so far, not just the new one.
                    if (pageItems != null) pageItems.clear();

                    pageItems = new ArrayList<>();
                    pageItems.addAll(AssetFileStore.parseTransitionItems(updatedString, context,"1"));

                    insertAds();
                    // insertAds must run before updateItemStates, because updateItemStates walks
                    // the rebuilt items.
                    updateItemStates();

                    adapter.notifyDataSetChanged();
                    // With loadComplete true, the scroll listener's condition is false, so it does
                    // not call loadMore again after this merge.
                    loadComplete = true;
                    isLoadingMore = false;
                    Logger2.verbose("afterAddData", "" + items.size());
                }

                Logger2.verbose("newJsonArray", oldJsonArray.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the loader before the empty check. With no items the method returns early, leaving no
     * adapter set.
     */
    public final void setupAdapter() {
        Logger2.debug("TTT", "settingAdapter() called");
        loadingLayout.setVisibility(View.GONE);
        if (items.size() == 0 ) return;

        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration and scroll listener are added only while the RecyclerView has no
        // decorations, so repeated calls do not stack spacing or paging listeners. The layout
        // manager and adapter are still created fresh on each call.
        boolean firstSetup = recyclerView.getItemDecorationCount() == 0;
        if (firstSetup) recyclerView.addItemDecoration(new GridSpacingDecoration(10));

        adapter = new QuasaTixSeeallAdapter(context, items, false, this);
        recyclerView.setAdapter(adapter);
        if (firstSetup) recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                Logger2.verbose("metchList" , totalItems+"    "+pageItems.size());

                // Saves the last visible position per categoryKey in an app-wide map, and the next
                // setupAdapter restores it.
                if(layoutManager != null) MyApplication.bucketIndexMap.put(categoryKey , layoutManager.findLastVisibleItemPosition());

                // A page is requested only when no request is running, paging is not complete, the
                // category id is set, fewer than totalItems themes are loaded, and the last fully
                // visible row is the last entry. For example, with 24 entries that means position
                // 23 or later.
                if (!isLoadingMore && !loadComplete && categoryId != -1) {
                    if (totalItems != pageItems.size()){
                        Logger2.verbose("loadMore", "true : "+(layoutManager.findLastCompletelyVisibleItemPosition())+"   "+(items.size() - 1));
                        if (layoutManager.findLastCompletelyVisibleItemPosition() >= items.size() - 1)
                           loadMore();
                    }
                }
            }
        });

        try {
            // If no usable position is stored for categoryKey, the lookup throws and the catch
            // scrolls to the top.
            recyclerView.scrollToPosition(MyApplication.bucketIndexMap.get(categoryKey));
        }catch (Exception ex){
            recyclerView.scrollToPosition(0);
            ex.printStackTrace();
        }

        // View types 0 and 1 take one of the two columns, and type 4 spans both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                    case 1:
                        return 1; // Single column item
                    case 4:
                        return 2; // Full width
                    default:
                        return -1;
                }
            }
        });
    }

    /**
     * doInBackground parses on a worker thread and writes pageItems, items and loadComplete.
     * onPostExecute then hides the loader and binds on the main thread.
     */
    public class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The newRelease branch leaves loadComplete as it was. It returns false only when no
            // newRelease JSON is stored.
            if (sourceType == 0) {
                final String newReleaseJson = AssetFileStore.readQuasaTixModelJson("newRelease");
                if (newReleaseJson != null) {
                    pageItems = new ArrayList<>();

                    ArrayList<PhotoStoryItem> parsed = AssetFileStore.parseTransitionItems(newReleaseJson, context, "1");
                    if (parsed != null) {
                        Logger2.debug("EEE", "NTRead!=null");
                        pageItems.addAll(parsed);
                        insertAds();
                        updateItemStates();
                    }
                    return true;
                }
                return false;
            }else {
                Logger2.debug("WWW", "manageOfflineCatData() called");
                String categoryJson = AssetFileStore.readQuasaTixModelJson(categoryKey);
                if (categoryJson != null) {
                    pageItems = new ArrayList<>();
                    ArrayList<PhotoStoryItem> parsed = AssetFileStore.parseTransitionItems(categoryJson, context, "1");
                    if (parsed != null) pageItems.addAll(parsed);
                    // Paging is turned on only when the count is known and differs. For example, a
                    // totalItems of 50 with 30 parsed leaves loadComplete false. When no category
                    // JSON is stored, nothing is rebuilt and the task still returns true.
                    if(totalItems == -1 || pageItems.size() == totalItems)
                        loadComplete = true;
                    else
                        loadComplete = false;

                    insertAds();
                    updateItemStates();
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The result is ignored, so setupAdapter runs after every load, whether or not it
            // succeeded.
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Checks every entry of items, not just visible rows. Each non-ad item whose animation name
     * matches, ignoring case, is marked downloading at 0 and rebound, so duplicate names are all
     * updated.
     */
    public void onDownloadStarted(String AnimFileName) {
        Logger2.debug("BF" , "onProgress() called AnimFileName = "+AnimFileName);

        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {

                if (!items.get(itemPosition).isAd() && items.get(itemPosition).getAnimFileName().equalsIgnoreCase(AnimFileName)) {
                    items.get(itemPosition).setDownloading(true);
                    items.get(itemPosition).setDownloaded(false);

                    items.get(itemPosition).setProgress(0);

                    adapter.notifyItemChanged(itemPosition);
                }
            }
        }
    }

    /**
     * Only rows in the visible range are touched, and their holder views are updated directly
     * instead of through a notify. progressPercentage is truncated, so 57.9 shows as 57.
     */
    public void onDownloadProgress(final int progress, String AnimFileName,float progressPercentage) {

        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            if(first == -1 || last == -1 || recyclerView == null) return;

            for (int itemPosition = first ; itemPosition <= last; itemPosition++) {

                // The size check keeps get() in range when visible positions run past the end of
                // items.
                if (itemPosition < items.size() && !items.get(itemPosition).isAd() && items.get(itemPosition).getAnimFileName().equalsIgnoreCase(AnimFileName)) {

                    items.get(itemPosition).setDownloading(true);
                    items.get(itemPosition).setDownloaded(false);

                    items.get(itemPosition).setProgress((int) progressPercentage);

                    // The holder at a matching non-ad position is cast to StoryViewHolder. A
                    // different holder type there would throw ClassCastException.
                    QuasaTixSeeallAdapter.StoryViewHolder viewHolder = (QuasaTixSeeallAdapter.StoryViewHolder) recyclerView.findViewHolderForAdapterPosition(itemPosition);

                    if (viewHolder != null) {
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.indicator.setVisibility(View.VISIBLE);
                        viewHolder.counterText.setVisibility(View.VISIBLE);
                        viewHolder.downloadMaskLayout.setVisibility(View.VISIBLE);
                        viewHolder.donutProgress.setVisibility(View.VISIBLE);
                        viewHolder.donutProgress.setProgress((int) progressPercentage);
                        viewHolder.counterText.setText((int) progressPercentage + "");
                        viewHolder.thumbDownloadButton.setVisibility(View.GONE);
                        viewHolder.useThemeText.setVisibility(View.GONE);
                    }

                }
            }
        }

    }

    /**
     * Checks all entries of items, like onDownloadStarted, and marks every matching non-ad item as
     * downloaded and no longer downloading.
     */
    public void onDownloadComplete(String AnimFileName) {

        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            if(recyclerView == null) return;

            for (int itemPosition = 0; itemPosition < items.size(); itemPosition++) {

                if (!items.get(itemPosition).isAd() && items.get(itemPosition).getAnimFileName().equalsIgnoreCase(AnimFileName)) {

                    items.get(itemPosition).setDownloading(false);
                    items.get(itemPosition).setDownloaded(true);

                    adapter.notifyItemChanged(itemPosition);
                }

            }
        }
    }

    /**
     * Clears both flags only on matching rows in the visible range, so matching items off screen
     * keep their current flags.
     */
    public void resetItemState(String AnimFileName) {

        if (gridLayoutManager != null && adapter != null) {

            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            if(first == -1 || last == -1 || recyclerView == null) return;

            for (int itemPosition = first ; itemPosition <= last; itemPosition++) {

                if (itemPosition < items.size() && !items.get(itemPosition).isAd() && items.get(itemPosition).getAnimFileName().equalsIgnoreCase(AnimFileName)) {
                    items.get(itemPosition).setDownloading(false);
                    items.get(itemPosition).setDownloaded(false);

                    adapter.notifyItemChanged(itemPosition);
                }

            }
        }
    }

    /**
     * Sets each non-ad item's lock status from the saved ids and its downloaded flag from whether
     * its files exist. The ids preference is read again on every iteration.
     */
    public final void updateItemStates(){
        for(int i = 0 ; i < items.size() ; i++){
            if(items.get(i).isAd()) continue;

            String[] ids_array = null;
            String showAdIds = PrefsManager.getInstance(context).getString("pref_key_watch_bundle_ads", "");

            if (!showAdIds.equals("")) {
                try {
                    // The backslash makes the regex treat the first character of emptyPlaceholder
                    // literally as the split separator.
                    ids_array = showAdIds.split("\\" + MyApplication.emptyPlaceholder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The test is a substring check on the bracketed, comma-joined text, such as "[a1,
            // b2]", so any name found anywhere in it matches. A match only ever sets the status to
            // "0" and never sets it back.
            if (ids_array != null && Arrays.toString(ids_array).contains(items.get(i).getAnimFileName())) {
                items.get(i).setLockStatus("0");
            }

            // Particle themes in with_img mode need the unity3d, image, particle and sound files.
            // Other particle themes need all but the image. Non-particle themes need the theme and
            // sound files. Any exception, such as new File on a null path throwing
            // NullPointerException, counts as not downloaded.
            if (items.get(i).getThemeType().equalsIgnoreCase("particle")) {

                if (items.get(i).getParticleMode().equalsIgnoreCase("with_img")) {
                    try {
                        if ((new File(items.get(i).getUnity3dPath()).exists())
                                && (new File(items.get(i).getImagePath()).exists())
                                && (new File(items.get(i).getParticlePath()).exists())
                                && (new File(items.get(i).getSoundPath()).exists())) {
                            items.get(i).setDownloaded(true);
                        } else {
                            items.get(i).setDownloaded(false);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        items.get(i).setDownloaded(false);
                    }
                } else {
                    try {
                        if ((new File(items.get(i).getUnity3dPath()).exists())
                                && (new File(items.get(i).getParticlePath()).exists())
                                && (new File(items.get(i).getSoundPath()).exists())) {
                            items.get(i).setDownloaded(true);
                        } else {
                            items.get(i).setDownloaded(false);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        items.get(i).setDownloaded(false);
                    }
                }


            } else {
                try {
                    if ((new File(items.get(i).getThemePath()).exists())&&(new File(items.get(i).getSoundPath()).exists())) {
                        items.get(i).setDownloaded(true);
                    } else {
                        items.get(i).setDownloaded(false);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    items.get(i).setDownloaded(false);
                }
            }
        }
    }

    public final void setupRetryClick(){
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes up on every click, even when there is no network.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // With a connection, loading is retried through loadItems with the loader showing.
                // Without one, a toast is shown and the retry view stays visible.
                if (ThemeJsonParser.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadItems();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
