/*
 * Shows a searchable two-column grid of photo-story themes, filters it as the user types, and can
 * pull more themes from a remote search call. onCreate binds views, then init sets up keyword
 * suggestions and loads the cached "searchlist" JSON into themes, then setupListeners wires
 * typing, the keyboard action and the online search button. An online search hides the grid behind
 * a loading view. On a true status, saveSearchResults merges the new items ahead of the cached
 * ones, saves and re-reads the cache, and filters the adapter by the query. Download callbacks
 * find items by name and set their downloading, downloaded and progress flags, and isScrolling
 * gates the delayed text filter.
 */
package com.example.musicvideophotoeditior.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view.CustomGridLayoutManager;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view.EmptyRecyclerView;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.quasatix.QuasaTixSearchAdapter;
import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.DisplayUtils;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuasaTixSearchActivity extends AppCompatActivity
{
    /**
     * Null until setupAdapter runs, so the download callbacks and the text watcher do nothing
     * before a cache load or a first search.
     */
    public QuasaTixSearchAdapter adapter;
    public EmptyRecyclerView recyclerView;
    public ThemeJsonParser networkUtils;
    public AutoCompleteTextView searchInput;
    public Toolbar toolbar;
    /**
     * Backing list handed to the adapter; saveSearchResults and loadSavedSearch clear and refill
     * it in place rather than replacing it.
     */
    public ArrayList<PhotoStoryItem> themes;
    /**
     * Ids of themes already present, checked by saveSearchResults to skip duplicate response
     * items; refreshItemStatus appends every theme id on each run without checking, so ids can
     * repeat, which contains() tolerates.
     */
    public ArrayList<Integer> themeIds;
    /**
     * After any load this refers to the same list object as themes, and download callbacks index
     * it by on-screen layout positions.
     */
    public ArrayList<PhotoStoryItem> visibleThemes;
    public RelativeLayout rootLayout;
    public MediaPlayer player;
    public RelativeLayout loadingLayout;
    public LinearLayout onlineSearchLayout;
    public static PrefsManager prefs;
    public Button onlineSearchButton;
    public DelegateWrapper delegate;
    /**
     * Read from the "isPreview" intent extra in init; when true, back opens HomeMainActivity
     * before finishing.
     */
    public boolean isPreview;
    /**
     * Created in setupAdapter; findFirst/LastVisibleItemPosition return -1 when nothing is laid
     * out, which the callbacks check before looping.
     */
    public CustomGridLayoutManager layoutManager;
    /**
     * Fixed suggestions for the AutoCompleteTextView, shown from the first typed character.
     */
    public String[] searchKeywords;
    // Set while the list is scrolling so that delayed filtering is skipped
    public boolean isScrolling;
    
    public QuasaTixSearchActivity() {
        this.themes =  new ArrayList();
        this.themeIds = new ArrayList();
        this.visibleThemes =  new ArrayList();
        this.isPreview = false;
        this.searchKeywords = new String[] { "Love", "God", "Festival", "Reels", "Birthday", "Sad", "Attitude", "Beat Story", "Friends", "Kids", "Wedding", "Lyrics", "Magical", "Wish", "Patriotic", "Islamic", "Christmas", "Sport", "Holiday" };
        this.isScrolling = false;
    }
    
    /**
     * Must run after setContentView, because each lookup depends on the inflated layout and the
     * casts must match its view types.
     */
    public final void initViews() {
        this.rootLayout = (RelativeLayout)this.findViewById(R.id.rlMainSearch);
        this.recyclerView = (EmptyRecyclerView)this.findViewById(R.id.rvSearch);
        this.searchInput = (AutoCompleteTextView)this.findViewById(R.id.inputSearch);
        this.toolbar = (Toolbar)this.findViewById(R.id.aToolbar);
        this.loadingLayout = (RelativeLayout)this.findViewById(R.id.rl_loading_pager);
        this.onlineSearchLayout = (LinearLayout)this.findViewById(R.id.llOnlineSearch);
        this.onlineSearchButton = (Button)this.findViewById(R.id.btnOnlineSearch);
    }
    
    /**
     * Rebuilds the grid from the cached "searchlist" JSON; if nothing is cached, themes stays as
     * it is and no adapter is created.
     */
    public void loadSavedSearch() {
        try {
            final String readQuasaTixModelJson = AssetFileStore.readQuasaTixModelJson("searchlist");
            if (readQuasaTixModelJson != null) {
                if (this.themes == null) {
                    this.themes =  new ArrayList();
                }
                this.themes.clear();
                final ArrayList<PhotoStoryItem> themes = this.themes;
                final ArrayList<PhotoStoryItem> parseTransitionItems = AssetFileStore.parseTransitionItems(readQuasaTixModelJson, this, "1");
                // A null parse result throws here and is caught below, which leaves themes empty
                // and no adapter set up.
                Objects.requireNonNull(parseTransitionItems);
                themes.addAll(parseTransitionItems);
                // Makes visibleThemes and themes the same list, so updates through either name
                // reach both.
                this.visibleThemes = this.themes;
                this.setupAdapter();
            }
        }
        catch (final NullPointerException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Marks the named theme as downloaded once its download completes, matching the name
     * case-insensitively.
     */
    public void selectItem(final String anObject, final String s) {
        if (this.layoutManager != null && this.adapter != null) {
            int i = this.layoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (i != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                // Walks only the positions on screen and repaints each match with
                // notifyItemChanged, leaving off-screen rows untouched.
                while (i <= findLastVisibleItemPosition) {
                    // Positions come from the layout, so the size check keeps get(i) inside
                    // visibleThemes when the two counts differ.
                    if (i < this.visibleThemes.size() && this.visibleThemes.get(i).getName().equalsIgnoreCase(anObject)) {
                        this.visibleThemes.get(i).setDownloading(false);
                        this.visibleThemes.get(i).setDownloaded(true);
                        this.adapter.notifyItemChanged(i);
                    }
                    ++i;
                }
            }
            // Second pass sets the same flags on the adapter's own items without notifying, so
            // rows bound later show the new state.
            if (this.adapter.items != null) {
                for (int j = 0; j < this.adapter.items.size(); ++j) {
                    if (this.adapter.items.get(j).getName().equalsIgnoreCase(anObject)) {
                        this.adapter.items.get(j).setDownloading(false);
                        this.adapter.items.get(j).setDownloaded(true);
                    }
                }
            }
        }
    }
    
    /**
     * Shows a running download; the float progress is truncated, so 42.9 becomes 42.
     */
    public void setDownloadProgress(final String anObject, final float n) {
        if (this.layoutManager != null && this.adapter != null) {
            int i = this.layoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            // Updates only rows on screen; unlike selectItem there is no pass over adapter.items.
            if (i != -1 && findLastVisibleItemPosition != -1) {
                while (i <= findLastVisibleItemPosition) {
                    if (i < this.visibleThemes.size() && this.visibleThemes.get(i).getName().equalsIgnoreCase(anObject)) {
                        this.visibleThemes.get(i).setDownloading(true);
                        this.visibleThemes.get(i).setDownloaded(false);
                        this.visibleThemes.get(i).setProgress((int)n);
                        this.adapter.notifyItemChanged(i);
                    }
                    ++i;
                }
            }
        }
    }
    
    /**
     * Resets both flags after a failed download, on screen with repaint and in adapter.items
     * without.
     */
    public void clearSelection(final String anObject) {
        if (this.layoutManager != null && this.adapter != null) {
            int i = this.layoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (i != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                while (i <= findLastVisibleItemPosition) {
                    if (i < this.visibleThemes.size() && this.visibleThemes.get(i).getName().equalsIgnoreCase(anObject)) {
                        this.visibleThemes.get(i).setDownloading(false);
                        this.visibleThemes.get(i).setDownloaded(false);
                        this.adapter.notifyItemChanged(i);
                    }
                    ++i;
                }
            }
            if (this.adapter.items != null) {
                for (int j = 0; j < this.adapter.items.size(); ++j) {
                    if (this.adapter.items.get(j).getName().equalsIgnoreCase(anObject)) {
                        this.adapter.items.get(j).setDownloading(false);
                        this.adapter.items.get(j).setDownloaded(false);
                    }
                }
            }
        }
    }
    
    /**
     * Asks the server for themes matching s while the loading view covers the grid and the empty
     * view. Retrofit delivers the callback on the main thread, so it can touch views directly.
     * Failure, a non-successful HTTP code and a false "status" each restore the grid and
     * online-search row and show the no-results toast.
     */
    public final void searchOnline(final String s) {
        Logger2.debug("NNNN", "searchname  " + s);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.findViewById(R.id.list_empty).setVisibility(View.GONE);
        RetrofitClient.createV4Client(this).create(RetrofitClient.ApiInterface.class).searchtheme("103", s).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(final Call<JsonObject> call, final Throwable t) {
                QuasaTixSearchActivity.getLoadingLayout(QuasaTixSearchActivity.this).setVisibility(View.GONE);
                QuasaTixSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                QuasaTixSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                if (QuasaTixSearchActivity.this.adapter != null) {
                    QuasaTixSearchActivity.this.adapter.notifyDataSetChanged();
                }
                Toast.makeText(QuasaTixSearchActivity.this, QuasaTixSearchActivity.this.getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                Logger2.debug("NNNN", "searchname  " + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        QuasaTixSearchActivity.getLoadingLayout(QuasaTixSearchActivity.this).setVisibility(View.GONE);
                        Logger2.debug("NNNN", ">>>>" + response.toString());
                        // The Gson body is serialised back to text and parsed with org.json,
                        // because saveSearchResults works on a JSONObject; a parse error is only
                        // printed.
                        final JSONObject jsonObject = new JSONObject(new Gson().toJson( response.body()));
                        if (!jsonObject.getBoolean("status")) {
                            Logger2.debug("NNNN", ">>>>" + jsonObject);
                            QuasaTixSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            QuasaTixSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                            if (QuasaTixSearchActivity.this.adapter != null) {
                                QuasaTixSearchActivity.this.adapter.notifyDataSetChanged();
                            }
                            Toast.makeText(QuasaTixSearchActivity.this, QuasaTixSearchActivity.this.getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            QuasaTixSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            QuasaTixSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                            // On success no toast is shown; the grid is refreshed through
                            // saveSearchResults.
                            QuasaTixSearchActivity.saveResultsFor(QuasaTixSearchActivity.this, jsonObject, s);
                        }
                    }
                    catch (final JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                else {
                    QuasaTixSearchActivity.getLoadingLayout(QuasaTixSearchActivity.this).setVisibility(View.GONE);
                    QuasaTixSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    QuasaTixSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(QuasaTixSearchActivity.this, QuasaTixSearchActivity.this.getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * With b false it pauses the current player; with b true it replaces the player and plays
     * dataSource from the start. A null dataSource with b true does nothing.
     */
    public void playSound(final String dataSource, final boolean b) {
        if (!b) {
            try {
                this.player.pause();
            }
            catch (final IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        else {
            if (dataSource == null) {
                return;
            }
            // The old player is stopped and released before the new one is created, so only one
            // instance holds media resources.
            this.releasePlayer(this.player);
            this.player = new MediaPlayer();
            try {
                this.player.setDataSource(dataSource);
                this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                // Preparation runs asynchronously and playback starts in onPrepared, so the UI
                // thread is not blocked while the source loads.
                this.player.prepareAsync();
            }
            catch (final IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    /**
     * Merges a search response into the cached "searchlist" JSON with new items first. Example:
     * the cache holds item Id 1, the response has Id 2 and Id 1, and themeIds already has 1, so
     * only Id 2 is rewritten and the saved array becomes [2, 1].
     */
    public final void saveSearchResults(final JSONObject jsonObject, final String s) {
        try {
            final String readQuasaTixModelJson = AssetFileStore.readQuasaTixModelJson("searchlist");
            Logger2.debug("NNNN", "saveOnlineSearchResult  " + readQuasaTixModelJson);
            JSONArray array;
            if (readQuasaTixModelJson != null) {
                array = new JSONArray(readQuasaTixModelJson);
            }
            else {
                array = null;
            }
            // The value is discarded, but getString still throws if the key is missing, which
            // aborts the whole merge through the outer catch.
            jsonObject.getString("thumb_big_path");
            final String thumbSmallBase = jsonObject.getString("thumb_small_path");
            final String soundBase = jsonObject.getString("sound_path");
            final String bundleBase = jsonObject.getString("bundle_path");
            final JSONArray jsonArray = jsonObject.getJSONArray("data");
            final JSONArray mergedItems = new JSONArray();
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject item = jsonArray.getJSONObject(i);
                final int themeId = item.getInt("Id");
                // Response items already known by id are dropped entirely, not updated.
                if (!this.themeIds.contains(themeId)) {
                    this.themeIds.add(themeId);
                    try {
                        // Turns the relative file name into a full path by prefixing the
                        // response's small-thumbnail base; if the key is missing, the item is kept
                        // unchanged.
                        item.put("Thumnail_Small", thumbSmallBase + item.getString("Thumnail_Small"));
                    }
                    catch (final JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Only a present, non-empty App_Version gets the sound base prefix; empty
                    // values stay empty.
                    if (item.has("App_Version") && !item.getString("App_Version").equalsIgnoreCase("")) {
                        item.put("App_Version", soundBase + item.getString("App_Version"));
                    }
                    try {
                        // A missing Theme_Bundle is stored as an empty string, so later reads of
                        // the key do not throw.
                        item.put("Theme_Bundle", bundleBase + item.getString("Theme_Bundle"));
                    }
                    catch (final JSONException ex2) {
                        item.put("Theme_Bundle", "");
                        ex2.printStackTrace();
                    }
                    mergedItems.put(item);
                }
            }
            // Cached items are appended unchanged after the new ones, so earlier results keep
            // their already-prefixed paths.
            if (array != null) {
                for (int j = 0; j < array.length(); ++j) {
                    mergedItems.put( array.getJSONObject(j));
                }
            }
            // The merged text is saved and read back, so themes is built from what was persisted.
            AssetFileStore.saveCategoryJson(mergedItems.toString(), "searchlist");
            final String readQuasaTixModelJson2 = AssetFileStore.readQuasaTixModelJson("searchlist");
            Logger2.debug("searchlist", readQuasaTixModelJson2);
            this.themes.clear();
            this.themes.addAll(AssetFileStore.parseTransitionItems(readQuasaTixModelJson2, this, "1"));
            // Recomputes lock and downloaded flags for the whole list, including items that were
            // just added.
            this.refreshItemStatus();
            this.visibleThemes = this.themes;
            // An adapter is made only when none exists, such as a first search with no cache;
            // otherwise the existing adapter keeps the refilled themes list.
            if (this.adapter == null) {
                this.setupAdapter();
            }
            // Filtering by the query shows only matches, not the whole merged list.
            this.adapter.getFilter().filter(s);
        }
        catch (final JSONException ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * For each theme it unlocks items named in the saved unlock preference, records the id, and
     * sets downloaded only when every required file exists. Particle themes of type "with_img"
     * need bundle, image, particle and extra files; other particle themes need bundle, particle
     * and extra; all others need sound and bundle. Any exception while checking, such as a null
     * path, counts as not downloaded.
     */
    public final void refreshItemStatus() {
        for (int i = 0; i < this.themes.size(); ++i) {
            // The preference is read again on every iteration; an empty value leaves array null,
            // and nothing is unlocked.
            final String c = PrefsManager.getInstance(this).getString("pref_key_watch_bundle_ads", "");
            String[] array = null;
            if (!c.equals("")) {
                try {
                    // The backslash escapes the placeholder's first character, so split treats it
                    // literally even if it is a regex metacharacter.
                    array = c.split("\\" + MyApplication.emptyPlaceholder);
                }
                catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Arrays.toString joins the entries into one text, so this is a substring test: a
            // theme named "Love" is unlocked by an entry "Love Song".
            if (array != null && Arrays.toString(array).contains(this.themes.get(i).getName())) {
                this.themes.get(i).setLockStatus("0");
            }
            this.themeIds.add(this.themes.get(i).getId());
            if (this.themes.get(i).getThemeType().equalsIgnoreCase("particle")) {
                try {
                    if (this.themes.get(i).getParticleType().equalsIgnoreCase("with_img")) {
                        if (new File(this.themes.get(i).getBundleFilePath()).exists() && new File(this.themes.get(i).getImageFilePath()).exists() && new File(this.themes.get(i).getParticleFilePath()).exists() && new File(this.themes.get(i).getExtraFilePath()).exists()) {
                            this.themes.get(i).setDownloaded(true);
                        }
                        else {
                            this.themes.get(i).setDownloaded(false);
                        }
                    }
                    else if (new File(this.themes.get(i).getBundleFilePath()).exists() && new File(this.themes.get(i).getParticleFilePath()).exists() && new File(this.themes.get(i).getExtraFilePath()).exists()) {
                        this.themes.get(i).setDownloaded(true);
                    }
                    else {
                        this.themes.get(i).setDownloaded(false);
                    }
                }
                catch (final Exception ex2) {
                    ex2.printStackTrace();
                    this.themes.get(i).setDownloaded(false);
                }
            }
            else {
                try {
                    if (new File(this.themes.get(i).getSoundFilePath()).exists() && new File(this.themes.get(i).getBundleFilePath()).exists()) {
                        this.themes.get(i).setDownloaded(true);
                    }
                    else {
                        this.themes.get(i).setDownloaded(false);
                    }
                }
                catch (final Exception ex3) {
                    ex3.printStackTrace();
                    this.themes.get(i).setDownloaded(false);
                }
            }
        }
    }
    
    /**
     * Builds the grid: refreshes item status, then creates a two-column layout manager and a new
     * adapter over themes. Each call adds one more item decoration and one more scroll listener to
     * the same recycler view.
     */
    public void setupAdapter() {
        Logger2.log("TTT", "settingAdapter() called");
        this.refreshItemStatus();
        this.layoutManager = new CustomGridLayoutManager(this, 2);
        this.recyclerView.setEmptyView(this.findViewById(R.id.list_empty));
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The 4 dp spacing is converted to pixels for the current screen density.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(this, 4.0f)));
        this.adapter = new QuasaTixSearchAdapter(this, this.themes, false, this);
        this.recyclerView.addOnScrollListener(new ScrollListener());
        this.recyclerView.setAdapter(this.adapter);
        // View type 0 takes one of the two columns and type 1 spans the full row; any other type
        // returns -1.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int n) {
                final int itemViewType = QuasaTixSearchActivity.this.adapter.getItemViewType(n);
                if (itemViewType == 0) {
                    return 1;
                }
                if (itemViewType == 1) {
                    return 2;
                }
                return -1;
            }
        });
    }
    
    /**
     * Marks a named on-screen theme as starting a download, with progress back at 0 and downloaded
     * cleared.
     */
    public void clearSelectionFlags(final String anObject) {
        if (this.layoutManager != null && this.adapter != null) {
            int i = this.layoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (i != -1 && findLastVisibleItemPosition != -1) {
                while (i <= findLastVisibleItemPosition) {
                    if (i < this.visibleThemes.size() && this.visibleThemes.get(i).getName().equalsIgnoreCase(anObject)) {
                        this.visibleThemes.get(i).setDownloading(true);
                        this.visibleThemes.get(i).setDownloaded(false);
                        this.visibleThemes.get(i).setProgress(0);
                        this.adapter.notifyItemChanged(i);
                    }
                    ++i;
                }
            }
        }
    }
    
    // The downloaders report a download under these names.
    public void resetItemProgress(final String name) { this.clearSelectionFlags(name); }
    public void onDownloadStarted(final String name) { this.clearSelectionFlags(name); }
    public void onDownloadProgress(final String name, final float n) { this.setDownloadProgress(name, n); }
    public void onDownloadComplete(final String name, final String s) { this.selectItem(name, s); }
    /**
     * An error resets the flags, so the row goes back to its not-downloaded look.
     */
    public void onDownloadError(final String name) { this.clearSelection(name); }

    /**
     * stop() throws if the player was never started or prepared; the finally still releases it, so
     * the passed player must not be used afterward.
     */
    public void releasePlayer(final MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            }
            catch (final Exception ex) {
                ex.printStackTrace();
                Logger2.log("ERR", "stopPlaying() = " + ex.getMessage());
            }
            finally {
                mediaPlayer.release();
            }
        }
    }
    
    /**
     * Must run after initViews, because it configures searchInput and loadSavedSearch reaches the
     * recycler view.
     */
    public final void init() {
        this.searchInput.setImeOptions(3);
        this.isPreview = this.getIntent().getBooleanExtra("isPreview", false);
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.layout_item_autocomplete, R.id.tvCustom, this.searchKeywords);
        this.searchInput.setAdapter(adapter);
        // A threshold of 1 shows suggestions after a single typed character.
        this.searchInput.setThreshold(1);
        this.searchInput.setAdapter(adapter);
        this.networkUtils = new ThemeJsonParser();
        // Stored in a static field, so it stays reachable after this activity is gone.
        QuasaTixSearchActivity.prefs = PrefsManager.getInstance(this);
        this.loadSavedSearch();
    }
    
    /**
     * The wrapper is created once on first use, and every later call returns that same instance.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DelegateWrapper(super.getDelegate());
        }
        return this.delegate;
    }
    
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        Logger2.log("TagTest", "OnActivityResultHomeAct");
        Logger2.log("TagTest", "OnActivityResultHomeAct resultCode=>" + n2 + "  requestCode=>" + n);
        // Only request code 111 on API 23+ with write-settings permission granted triggers
        // MyApplication.setAsRingtone using MyApplication.lastSearchText.
        if (Build.VERSION.SDK_INT >= 23 && n == 111 && Settings.System.canWrite(this)) {
            MyApplication.setAsRingtone(MyApplication.lastSearchText, this);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back also updates two application-wide values before leaving.
        MyApplication.getInstance().remainingAdDelay++;
        MyApplication.getInstance().defaultVideoFlag = "1";
        if (this.isPreview) {
            this.startActivity(new Intent(this, HomeMainActivity.class));
            this.finish();
            return;
        }
        this.finish();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        // Called before super.onCreate, then again on resume, on window focus and whenever the
        // keyboard closes.
        this.hideNavigationBar();
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_quasatix_search);
        // Publishes this instance in a static field of MyApplication, where code outside this
        // class can reach it.
        MyApplication.quasaTixSearchActivity = this;
        this.initViews();
        // The order initViews, init, setupListeners is required, because the later steps
        // dereference the views bound first.
        this.init();
        this.setupListeners();
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                QuasaTixSearchActivity.this.rootLayout.getWindowVisibleDisplayFrame(rect);
                // Example: root height 2000 and visible bottom 1900 leave 100 pixels covered,
                // under the 300 limit, so the bar is hidden again.
                final int height = QuasaTixSearchActivity.this.rootLayout.getRootView().getHeight();
                // Keyboard is hidden when less than 15% of the screen is covered
                if (!(height - rect.bottom > height * 0.15)) {
                    QuasaTixSearchActivity.this.hideNavigationBar();
                }
            }
        });
    }
    
    @Override
    public void onDestroy() {
        // The player is stopped and reset, and the finally block releases it even if stop throws.
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.reset();
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (this.player != null) {
                this.player.release();
            }
        }
        super.onDestroy();
    }
    
    /**
     * Stops and resets the player but keeps the instance, so a later playSound(false) meets an
     * idle player whose IllegalStateException is caught.
     */
    @Override
    public void onPause() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.reset();
            }
        }
        catch (final IllegalStateException ex) {
            ex.printStackTrace();
        }
        try {
            // Clears every playing flag and repaints, so no row still looks like it is playing
            // after the activity returns.
            for (final PhotoStoryItem quasaTixItem : this.visibleThemes) {
                quasaTixItem.setPlaying(false);
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        catch (final Exception ex2) {
            ex2.printStackTrace();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.hideNavigationBar();
    }
    
    @Override
    public void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
        if (b) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }
    
    /**
     * Reapplied at many points because the system can bring the bars back, for example after the
     * keyboard closes.
     */
    public void hideNavigationBar() {
        this.getWindow().getDecorView().setSystemUiVisibility(4096);
    }
    
    /**
     * Connects the toolbar, text input, keyboard action and online search button; it needs
     * initViews to have run first.
     */
    public final void setupListeners() {
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                QuasaTixSearchActivity.this.onBackPressed();
            }
        });
        final Handler handler = new Handler(Looper.getMainLooper());
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }
            
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
            
            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                // With no adapter yet (no cache and no search), typing only updates the field.
                if (QuasaTixSearchActivity.this.adapter != null) {
                    QuasaTixSearchActivity.this.recyclerView.getRecycledViewPool().clear();
                    // Starting a scroll fires ScrollListener, which sets isScrolling, so if the
                    // scroll is still running 500 ms later the filter below is skipped.
                    QuasaTixSearchActivity.this.recyclerView.smoothScrollToPosition(0);
                    // Each keystroke posts its own delayed filter, and earlier posts are not
                    // removed, so fast typing queues several runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!QuasaTixSearchActivity.this.isScrolling) {
                                QuasaTixSearchActivity.this.adapter.getFilter().filter(charSequence);
                            }
                        }
                    }, 500L);
                }
            }
        });
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
                // Hides the keyboard on the action code that init set as the IME option; returning
                // false lets default handling continue.
                if (n == 3) {
                    ((InputMethodManager)QuasaTixSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                return false;
            }
        });
        this.onlineSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The counter goes up on every tap, even when the search is refused.
                ++MyApplication.getInstance().remainingAdDelay;
                if (ThemeJsonParser.isNetworkAvailable(QuasaTixSearchActivity.this)) {
                    // Example: "ab" shows the three-letter toast, while "abc" starts searchOnline.
                    if (QuasaTixSearchActivity.this.searchInput.getText().length() >= 3) {
                        startSearch(QuasaTixSearchActivity.this, QuasaTixSearchActivity.this.searchInput.getText().toString());
                    }
                    else {
                        Toast.makeText(QuasaTixSearchActivity.this, "Minimum 3 letter search", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(QuasaTixSearchActivity.this, QuasaTixSearchActivity.this.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Static forwarders used from the anonymous callbacks; each one just calls the matching
     * instance member of the given activity.
     */
    public static void startSearch(final QuasaTixSearchActivity QuasaTixSearchActivity, final String s) {
        QuasaTixSearchActivity.searchOnline(s);
    }
    
    public static RelativeLayout getLoadingLayout(final QuasaTixSearchActivity QuasaTixSearchActivity) {
        return QuasaTixSearchActivity.loadingLayout;
    }
    
    public static void saveResultsFor(final QuasaTixSearchActivity QuasaTixSearchActivity, final JSONObject jsonObject, final String s) {
        QuasaTixSearchActivity.saveSearchResults(jsonObject, s);
    }
    
    /**
     * Keeps isScrolling current: states 1 and 2 set it, state 0 clears it, and onScrolled sets it
     * for any vertical movement and clears it when dy is zero.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int n) {
            switch (n) {
                default: {
                    break;
                }
                case 2: {
                    Logger2.debug("SCROOOLLLLL", "Scroll Settling");
                    QuasaTixSearchActivity.this.isScrolling = true;
                    System.out.println("Scroll Settling");
                    break;
                }
                case 1: {
                    QuasaTixSearchActivity.this.isScrolling = true;
                    Logger2.debug("SCROOOLLLLL", "Scrolling now");
                    System.out.println("Scrolling now");
                    break;
                }
                case 0: {
                    QuasaTixSearchActivity.this.isScrolling = false;
                    Logger2.debug("SCROOOLLLLL", "The RecyclerView is not scrolling");
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                }
            }
        }
        
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
            // Horizontal movement is only printed and never changes isScrolling.
            if (n > 0) {
                System.out.println("Scrolled Right");
            }
            else if (n < 0) {
                System.out.println("Scrolled Left");
            }
            else {
                System.out.println("No Horizontal Scrolled");
            }
            if (n2 > 0) {
                QuasaTixSearchActivity.this.isScrolling = true;
                Logger2.debug("SCROOOLLLLL", "Scrolled Downwards");
                System.out.println("Scrolled Downwards");
                return;
            }
            if (n2 < 0) {
                Logger2.debug("SCROOOLLLLL", "Scrolled Upwards");
                QuasaTixSearchActivity.this.isScrolling = true;
                System.out.println("Scrolled Upwards");
                return;
            }
            // A callback with dy of zero clears the flag even if the scroll state has not yet
            // reported idle.
            QuasaTixSearchActivity.this.isScrolling = false;
            Logger2.debug("SCROOOLLLLL", "No Vertical Scrolled");
            System.out.println("No Vertical Scrolled");
        }
    }
    
    /**
     * Gives a top offset to adapter positions 0, 1 and 2 only; all other items get zero offsets.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;
        
        public SpacingItemDecoration(final int spacing) {
            this.spacing = spacing;
        }
        
        @Override
        public void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
            // A view being removed reports position -1 and gets no offset.
            final int position = recyclerView.getChildAdapterPosition(view);
            // Top spacing only for the first row items
            if (position == 0 || position == 1 || position == 2) {
                rect.top = this.spacing;
            }
        }
    }
}
