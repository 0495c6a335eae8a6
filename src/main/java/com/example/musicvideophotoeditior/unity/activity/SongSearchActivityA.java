/*
 * Screen that searches songs, showing a list saved from earlier online searches and merging in new
 * server results. Typed text filters the saved list through the adapter, and the online button
 * runs a Retrofit query. New server items are put before the saved ones, written back as the
 * "searchlist" JSON, re-read and re-filtered. onCreate must call bindViews, then init (which loads
 * the list and builds the adapter), then setupListeners. Download callbacks find rows by URL in
 * filteredResults, which after a load is the same list object the adapter holds, and set each
 * row's downloading, downloaded and progress fields.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.view.EmptyRecyclerView;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.viewcustom.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;

import app.music.SongAdapter;

import delegate.DelegateWrapper;

import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.ThemeJsonParser;

import app.song.MusicPlayer;
import app.song.SongItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongSearchActivityA extends AppCompatActivity {

    public EditText searchInput;
    public RelativeLayout searchLayout;
    /**
     * Parses the saved JSON into SongItem lists; init creates it before loadSavedResults, which
     * needs it.
     */
    public MusicPlayer songStore;
    public EmptyRecyclerView recyclerView;
    public SongAdapter adapter;
    /**
     * The adapter is built on this list object, so later loads clear and refill it in place rather
     * than assign a new list; a new list would leave the adapter showing the old one.
     */
    public ArrayList<SongItem> searchResults = new ArrayList();
    public Toolbar toolbar;
    public WrapContentLinearLayoutManager layoutManager;
    public RelativeLayout loadingLayout;
    public DelegateWrapper delegate;


    /**
     * Resets the shared static selection and playing markers to -1 and an empty URL each time the
     * screen returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        MusicPlayer.selectedPosition = -1;
        MusicPlayer.playingPosition = -1;
        MusicPlayer.playingUrl = "";
    }

    /**
     * Stops and releases the shared static player when the screen leaves the front.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer(MusicPlayer.mediaPlayer);
    }

    /**
     * Builds the wrapper around the platform delegate on the first call and returns the same one
     * on every later call.
     */
    @Override
    public androidx.appcompat.app.AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DelegateWrapper(super.getDelegate());
        }
        return this.delegate;
    }


    /**
     * A null player is ignored. An exception from stop is swallowed, because stop throws if the
     * player is in a state that does not allow it; the player is released either way.
     */
    public void releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
            }catch (Exception e){

            }
            player.release();
        }
    }

    /**
     * Needs bindViews to have run, since it reads the toolbar, input and button fields; the
     * adapter is read only when a callback fires.
     */
    public final void setupListeners() {

        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // One main-thread handler is shared by every keystroke, so the delayed filters run on the
        // UI thread in the order they were posted.
        final Handler handler = new Handler(Looper.getMainLooper());
        this.searchInput.addTextChangedListener(new TextWatcher() {

            // Each keystroke posts its own delayed filter with its own text; for "abc" typed
            // quickly, three filters run 500 ms after each key, the last leaving the list filtered
            // by "abc".
            public void onTextChanged(final CharSequence sequence, int start, int before, int count) {
                // The adapter is missing only when a saved list could not be parsed. Then typing
                // filters nothing.
                if (adapter != null) {
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.smoothScrollToPosition(0);
                    // filter only once the list has stopped scrolling
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // If the list is still moving when the delay ends, this keystroke's
                            // filter is dropped and the list keeps the previous filter.
                            if (!scrolling) {
                                adapter.getFilter().filter(sequence);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 3 is the framework's search action, the same value init sets on the input, so
                // the keyboard hides only when the search key is pressed.
                if (actionId == 3) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        onlineSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application counter goes up on every press, before the network and length
                // checks.
                MyApplication.getInstance().remainingAdDelay++;
                if(ThemeJsonParser.isNetworkAvailable(SongSearchActivityA.this)){
                    // Queries shorter than three characters are not sent; a toast is shown.
                    if(searchInput.getText().length() >= 3){
                        startSearch(SongSearchActivityA.this, searchInput.getText().toString());
                    }else{
                        Toast.makeText(SongSearchActivityA.this, getString(R.string.maximum__latter), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SongSearchActivityA.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the activity's scrolling flag current for the delayed filter in setupListeners.
     */
    public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        public RecyclerScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // States 0, 1 and 2 are RecyclerView's idle, dragging and settling; only idle clears
            // the flag.
            if (newState == 0) {
                SongSearchActivityA.this.scrolling = false;
                System.out.println("The RecyclerView is not scrolling");
            } else if (newState == 1) {
                SongSearchActivityA.this.scrolling = true;
                System.out.println("Scrolling now");
            } else if (newState == 2) {
                SongSearchActivityA.this.scrolling = true;
                System.out.println("Scroll Settling");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }
            // A callback with no vertical movement also clears the flag, even while a scroll is
            // still settling.
            if (dy > 0) {
                SongSearchActivityA.this.scrolling = true;
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                SongSearchActivityA.this.scrolling = true;
                System.out.println("Scrolled Upwards");
            } else {
                SongSearchActivityA.this.scrolling = false;
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Must run before init, because loading the saved list sets up the RecyclerView found here.
     */
    public final void bindViews(){

        searchInput = this.findViewById(R.id.inputSearch);
        searchLayout = findViewById(R.id.rlMainSearch);
        this.recyclerView = (EmptyRecyclerView) findViewById(R.id.rvSearch);

        searchInput = findViewById(R.id.inputSearch);
        this.toolbar = (Toolbar) findViewById(R.id.aToolbar);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        onlineSearchLayout = findViewById(R.id.llOnlineSearch);
        onlineSearchButton = findViewById(R.id.btnOnlineSearch);

        // The toolbar becomes the action bar, so setupListeners can attach its navigation click.
        setSupportActionBar(this.toolbar);

    }

    public final void init(){
        // Sets the search action on the keyboard; the editor listener in setupListeners checks the
        // same value.
        this.searchInput.setImeOptions(3);
        this.songStore = new MusicPlayer();
        loadSavedResults();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_search);
        // Registers this instance on the application singleton, where other code can reach it.
        MyApplication.getInstance().songSearchActivity = this;

        bindViews();
        init();
        setupListeners();
    }

    /**
     * After a successful load this points to the same object as searchResults; the download update
     * methods search it by URL.
     */
    public ArrayList<SongItem> filteredResults = new ArrayList();
    /**
     * Ids already known; refreshLocalState adds every loaded id, so server items already saved are
     * skipped. Repeated loads can add the same id twice, which contains does not mind.
     */
    public ArrayList<Integer> songIds = new ArrayList<>();
    public LinearLayout onlineSearchLayout;
    public Button onlineSearchButton;
    /**
     * Written by RecyclerScrollListener and read by the delayed filter in setupListeners.
     */
    public boolean scrolling = false;

    /**
     * Hides the system UI again each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }



    /**
     * source is what is fetched and names the file in the download directory; url only picks the
     * matching rows for the state callbacks.
     */
    public void downloadSong(final String source, final String url){
        DownloadManager.newRequest(source, new FileUtils().getDownloadDir(), MyApplication.getFileNameFromPath(source))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart(){
                        markDownloadingOf(SongSearchActivityA.this, url);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause(){

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress){
                        // Whole percent by long division, e.g. 2,500,000 of 5,000,000 bytes gives
                        // 250,000,000 / 5,000,000 = 50; totalBytes must be above zero.
                        long percent = (progress.currentBytes * 100L) / progress.totalBytes;
                        updateProgressOf(SongSearchActivityA.this, url, percent);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        markDownloadedOf(SongSearchActivityA.this, url);
                    }

                    @Override
                    public void onError(DownloadResponse error){
                        resetDownloadOf(SongSearchActivityA.this, url);
                    }
                });
    }

    /**
     * Loads the saved list and builds the adapter; a RuntimeException is printed and leaves the
     * screen without rows.
     */
    public void loadSavedResults() {
        try {
            String json = AssetFileStore.readJson("searchlist");
            // With no saved list, searchResults stays empty and the list is set up without rows.
            if (json == null) {
                setupRecyclerView();
            } else {
                if (this.searchResults == null) {
                    this.searchResults = new ArrayList();
                }
                this.searchResults.clear();
                // parseSongs runs twice on the same text, once to test for null and once to fill
                // the list; a null result leaves the adapter unset.
                if (this.songStore.parseSongs(json, this) != null) {
                    this.searchResults.addAll(this.songStore.parseSongs(json, this));
                    this.filteredResults = this.searchResults;
                    setupRecyclerView();
                }
            }

        } catch (RuntimeException runtimeException) {
            runtimeException.printStackTrace();
        }
    }


    /**
     * These static helpers only pass the call on to the same-named instance methods, letting
     * anonymous callbacks reach them.
     */
    public static void startSearch(SongSearchActivityA songSearchActivityA, String _query) {
        songSearchActivityA.requestSearch(_query);
    }

    public static void markDownloadedOf(SongSearchActivityA songSearchActivityA, String _url) {
        songSearchActivityA.markDownloaded(_url);
    }

    /**
     * Marks every row with this URL as downloaded and no longer downloading; each row's url must
     * be non-null, since equals is called on it.
     */
    public final void markDownloaded(String _url){
        for (int item = 0; item < this.filteredResults.size(); item++) {
            if (this.filteredResults.get(item).url.equals(_url)) {
                this.filteredResults.get(item).downloaded = true;
                this.filteredResults.get(item).downloading = false;
                // The whole list is redrawn once per matching row.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public static void resetDownloadOf(SongSearchActivityA songSearchActivityA, String _url){
        songSearchActivityA.resetDownloadState(_url);
    }

    /**
     * Clears both flags on matching rows after a download error.
     */
    public final void resetDownloadState(String _url){
        for (int item = 0; item < this.filteredResults.size(); item++) {
            if (this.filteredResults.get(item).url.equals(_url)) {
                this.filteredResults.get(item).downloaded = false;
                this.filteredResults.get(item).downloading = false;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public static void updateProgressOf(SongSearchActivityA songSearchActivityA, String _url, long _percentage) {
        songSearchActivityA.updateDownloadProgress(_url, _percentage);
    }

    /**
     * Each progress callback sets downloading, clears downloaded and stores the percent on every
     * matching row.
     */
    public final void updateDownloadProgress(String _url, long _percentage){
        for (int item = 0; item < this.filteredResults.size(); item++) {
            if (this.filteredResults.get(item).url.equals(_url)) {
                this.filteredResults.get(item).downloaded = false;
                this.filteredResults.get(item).downloading = true;
                this.filteredResults.get(item).progress = _percentage;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public static void markDownloadingOf(SongSearchActivityA songSearchActivityA, String _url) {
        songSearchActivityA.markDownloading(_url);
    }

    public final void markDownloading(final String _url){
        for (int item = 0; item < this.filteredResults.size(); item++) {
            if (this.filteredResults.get(item).url.equals(_url)) {
                this.filteredResults.get(item).downloaded = false;
                this.filteredResults.get(item).downloading = true;
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the list and the empty view behind the loading view until a callback puts the list
     * back.
     */
    public final void requestSearch(String _query){

        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);

        RetrofitClient.ApiInterface apiInterface = RetrofitClient.createV4Client(SongSearchActivityA.this).create(RetrofitClient.ApiInterface.class);
        Call<JsonObject> call;
        // The query goes to searchtheme with a fixed first argument of "5".
        call = apiInterface.searchtheme("5", _query);

        final String finalQuery = _query;
        // The call runs in the background and Retrofit delivers these callbacks on the Android
        // main thread, so they may change views.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {

                    try {
                        getLoadingLayout(SongSearchActivityA.this).setVisibility(View.GONE);
                        // The Gson body is turned back into text and re-parsed so org.json can
                        // read it; a missing status key throws into the catch after the loading
                        // view is already hidden.
                        JSONObject jSONObject = new JSONObject(new Gson().toJson(response.body()));
                        if (!jSONObject.getBoolean("status")){
                            recyclerView.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(SongSearchActivityA.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            applySearchResponse(SongSearchActivityA.this, jSONObject, finalQuery);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error status takes the same path as a network failure, with no
                    // Throwable.
                    onFailure(call, null);
                }

            }

            // Shows the list as it was, with the online search bar, and a no-results toast.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    getLoadingLayout(SongSearchActivityA.this).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    onlineSearchLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SongSearchActivityA.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static RelativeLayout  getLoadingLayout(SongSearchActivityA songSearchActivityA) {
        return songSearchActivityA.loadingLayout;
    }

    public static void applySearchResponse(SongSearchActivityA songSearchActivityA, JSONObject jSONObject, String _query) {
        songSearchActivityA.parseSearchResults(jSONObject, _query);
    }

    /**
     * Merges server data into the saved list, saves it, reloads it into searchResults and filters
     * by the query. A JSONException is printed and leaves the list unchanged.
     */
    public final void parseSearchResults(JSONObject _object, String _query){
        JSONArray list = null;
        try {
            // A missing saved list means only the new items are saved.
            String saved = AssetFileStore.readJson("searchlist");
            if (saved != null) {
                list = new JSONArray(saved);
            }
            String thumb_big_path = _object.getString("thumb_big_path");
            String thumb_small_path = _object.getString("thumb_small_path");
            String sound_path = _object.getString("sound_path");
            String bundle_path = _object.getString("bundle_path");
            JSONArray arr = _object.getJSONArray("data");
            JSONArray _responseJson = new JSONArray();

            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                int id = o.getInt("Id");
                // Items whose id was already loaded or seen in an earlier response are left out.
                if (!songIds.contains(id)) {
                    songIds.add(id);
                    String thumbnail_big = o.getString("Thumnail_Big");
                    String thumbnail_small = o.getString("Thumnail_Small");
                    String songfile = o.getString("SoundFile");
                    // A null or empty Theme_Info is stored as an empty string; other values get
                    // the bundle path in front.
                    if(!o.isNull("Theme_Info")){
                        final String theme_info = o.getString("Theme_Info");
                        if (theme_info.equals("")) {
                            o.put("Theme_Info", "");
                        } else {
                            o.put("Theme_Info", bundle_path + theme_info);
                        }
                    }else{
                        o.put("Theme_Info", "");
                    }

                    // File names become full paths by joining the response's base paths, e.g.
                    // "big/" + "a.jpg" gives "big/a.jpg".
                    o.put("Thumnail_Big", thumb_big_path + thumbnail_big);
                    o.put("Thumnail_Small", thumb_small_path + thumbnail_small);
                    o.put("SoundFile", sound_path + songfile);

                    _responseJson.put(o);
                }
            }

            // new results first, then the previously saved ones
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    _responseJson.put(list.getJSONObject(i));
                }
            }

            // The merged array replaces the saved list and is read back at once, so the rows come
            // from the same text later loads will read.
            AssetFileStore.saveQuasaTixModel(_responseJson.toString(), "searchlist");
            String json = AssetFileStore.readJson("searchlist");
            this.recyclerView.getRecycledViewPool().clear();
            // Cleared and refilled in place, so the adapter built on this list sees the new rows.
            this.searchResults.clear();
            this.searchResults.addAll(this.songStore.parseSongs(json, this));
            // Recomputes download flags and local paths for the new rows before they are filtered
            // and shown.
            refreshLocalState();
            this.filteredResults = this.searchResults;
            // Re-applies the search text so the merged list shows only matches for this query.
            adapter.getFilter().filter(_query);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A row counts as downloaded only if its file exists in the download directory with exactly
     * fileSize bytes; e.g. 3,200,000 bytes on disk against 4,000,000 expected gives false.
     */
    public void refreshLocalState(){
        for (int index = 0; index < this.searchResults.size(); index++) {
            // The path is rebuilt from the row's URL the same way downloadSong names its file, so
            // the two agree.
            String downloadPath = new FileUtils().getDownloadDir() + File.separator + MyApplication.getFileNameFromPath(this.searchResults.get(index).url);
            this.searchResults.get(index).localPath = downloadPath;
            songIds.add(this.searchResults.get(index).id);
            File file = new File(downloadPath);
            if (file.exists()) {
                if (file.length() == this.searchResults.get(index).fileSize) {
                    this.searchResults.get(index).downloaded = true;
                } else {
                    this.searchResults.get(index).downloaded = false;
                }
            } else {
                this.searchResults.get(index).downloaded = false;
            }
            if (this.searchResults.get(index).downloaded) {
                this.searchResults.get(index).localPath = downloadPath;
            }
        }
    }

    /**
     * Download flags are refreshed first so the adapter's first draw shows them; the empty view
     * stands in when the list has no rows.
     */
    public void setupRecyclerView(){
        refreshLocalState();
        this.recyclerView.getRecycledViewPool().clear();
        this.layoutManager = new WrapContentLinearLayoutManager(this);
        this.recyclerView.setEmptyView(findViewById(R.id.list_empty));
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.adapter = new SongAdapter(this, this.searchResults);
        // Each call adds another scroll listener; loadSavedResults calls this only once per load.
        this.recyclerView.addOnScrollListener(new RecyclerScrollListener());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Bumps the application counter, clears the playing URL and opens the music selection screen
     * in place of this one, without the default back handling.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay++;
        MusicPlayer.playingUrl = "";
        startActivity(new Intent(this, SelectMusicActivityA.class));
        finish();
    }
}
