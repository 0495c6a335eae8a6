/*
 * Shows theme categories as swipeable tabs, with one ThemeListFragment page per category.
 * Categories come from JSON held in AssetFileStore, with a local "Trending" entry put first. When
 * that JSON is missing, the activity fetches themes once through Retrofit, hands the body to
 * ThemeJsonParser, and reloads with the network turned off, so a second miss shows the retry
 * layout instead of fetching again. Download events are passed to every page fragment, which is
 * found by its pager tag. One shared MediaPlayer plays ringtone previews; it is stopped on pause
 * and released on destroy.
 */
package com.example.musicvideophotoeditior.seeall;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.fragment.ThemeListFragment;
import model.Category;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;
import app.util.AssetFileStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click handler for the navigation buttons and the retry button; onClick tells
 * them apart by view id.
 */
public class QuasaTixSeeallActivity extends AppCompatActivity implements View.OnClickListener {

    public FragmentManager fragmentManager;
    /**
     * Static and set in init, so it is shared by every instance and must be set before
     * notifyDownloadDone runs.
     */
    public static PrefsManager prefs;
    public LinearLayout  retryLayout;
    public Button retryButton;
    /**
     * Null until loadCategories finds asset JSON. Pager position i shows categories.get(i), and
     * position 0 is always the Trending entry; the download callbacks return early while this is
     * null.
     */
    public ArrayList<Category> categories;
    public RelativeLayout loadingLayout;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public DelegateWrapper appCompatDelegate;
    public TextView searchInput;


    /**
     * Read from the "isPreview" intent extra; when true, going back opens HomeMainActivity instead
     * of just finishing.
     */
    public boolean preview = false;
    public Toolbar toolbar;
    /**
     * A new instance is created on each play request, after the previous one is stopped and
     * released.
     */
    public MediaPlayer mediaPlayer;


    /**
     * playingPosition is the pager page of the playing item, or -1 when nothing plays.
     * playingIndex is that item's index within the page; it is only read in this file, and
     * resetPlayingIcon does nothing while it is -1.
     */
    public int playingPosition = -1,playingIndex = -1;



    static {
        // Runs once when the class loads, before any layout inflates vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Needs findViews and init to have run first, because retryButton, toolbar and searchInput
     * must already be assigned.
     */
    public final void setListeners()
    {
        findViewById(R.id.ibCreate).setOnClickListener(this);


        findViewById(R.id.llt_mycreation).setOnClickListener(this);
        findViewById(R.id.llr_ringtone).setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the toolbar arrow keep the preview and
                // ad-counter handling.
                onBackPressed();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same remainingAdDelay increment happens in onClick and onBackPressed, so
                // every navigation step adds one.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay +1;
                startActivity(new Intent(QuasaTixSeeallActivity.this, QuasaTixSearchActivity.class));
            }
        });

    }
    public final void findViews(){
        retryLayout=findViewById(R.id.llt_retry);
        retryButton=findViewById(R.id.btn_retry);
        TextView tvOoops=findViewById(R.id.tvOoops);
        loadingLayout=findViewById(R.id.rl_loading_pager);
        toolbar=findViewById(R.id.aToolbar);

        viewPager=findViewById(R.id.mViewPager);
        tabLayout=findViewById(R.id.mTabLayout);


        searchInput=findViewById(R.id.inputSearch);

    }

    /**
     * The result is the categories list, built as Trending followed by the parsed asset
     * categories. For example, asset JSON with 3 categories gives 4 tabs, with Trending at 0.
     */
    public final void loadCategories(boolean useNetwork) {
        String jsonData = AssetFileStore.readQuasaTixJson();
        if (jsonData != null) {
            categories = new ArrayList<>();
            // Local-only placeholder whose id and code are both "-1"; it never comes from the
            // JSON.
            Category random = new Category();
            random.setName("Trending");
            random.setId("-1");
            random.setCode("-1");
            categories.add(random);


            ArrayList<Category> assetCategories = AssetFileStore.parseCategories(jsonData);
            // If parsing returns null, categories holds only Trending and setupTabs is not called,
            // so the loading layout stays as it was.
            if (assetCategories != null) {
                categories.addAll(assetCategories);


                // Seeds the map only when it is empty, so counters kept from an earlier visit
                // survive. Categories that share a name end up under one key.
                if (MyApplication.bucketIndexMap.size() == 0) {
                    for (Category c : categories) {
                        MyApplication.bucketIndexMap.put(c.getName(), 0);
                    }
                }

                setupTabs();
            }
        } else {
            Logger2.logDebug("ShowAdCount", "API Call From Main : " + useNetwork);
            // fetchData's callbacks call back with useNetwork false, so one loadCategories(true)
            // makes at most one network request.
            if (useNetwork) {
                fetchData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * findViews must come before init, because init passes toolbar to setSupportActionBar.
     * setListeners comes last because it uses views and fields from both.
     */
    public final void setup() {
        findViews();
        init();
        // The banner container is hidden on this screen.
        FrameLayout ad_view_container=findViewById(com.applovin.sdk.R.id.ad_view_container);
        ad_view_container.setVisibility(View.GONE);

        setListeners();
        loadCategories(true);

    }


    public final void fetchData() {
        RetrofitClient.ApiInterface apiInterface = RetrofitClient.createV4Client(this).create(RetrofitClient.ApiInterface.class);

        Call<JsonObject> call = apiInterface.doGetUserList("103", "0", "287", "2018-10-08 22:26:23");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // reloadCategories runs on success, on HTTP error and on failure alike. Whether or
                // not the parse worked, the asset JSON is checked again without the network.
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into text so that org.json can parse it for
                        // ThemeJsonParser.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        new ThemeJsonParser().parseRandomThemes(jsonObject, QuasaTixSeeallActivity.this);
                        Logger2.logInfo("RetrofitResponce", jsonObject.toString());
                        // Set only when parseRandomThemes returned without throwing JSONException.
                        MyApplication.getInstance().isCropEnabled=true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadCategories(QuasaTixSeeallActivity.this, false);
                } else {
                    reloadCategories(QuasaTixSeeallActivity.this, false);
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                reloadCategories(QuasaTixSeeallActivity.this, false);
            }
        });
    }

    public void notifyDownloadDone(String downloadedThemeDownloadId, String themeName) {
        // Adds the id in brackets to the stored string, so ids 42 then 57 give "[42][57]". A
        // repeated id is added again.
        String downloadsStr = prefs.getString("pref_key_download_done", "");



        prefs.putString("pref_key_download_done",
                downloadsStr + "["+                downloadedThemeDownloadId        +"]");

        // The preference is still updated when categories is null, but no page is told about the
        // download.
        if (categories == null) return;
        // Pages that have not been created yet give null and are skipped. The cast holds because
        // getItem only creates ThemeListFragment pages.
        for (int i = 0; i < categories.size(); i++) {
            // page fragments are found by the tag the pager adapter gives them
            String selectedTabFragment =

                    "android:switcher:" + R.id.mViewPager + ":" + i;
            Fragment f = fragmentManager.findFragmentByTag(
                    selectedTabFragment
            );

            if (f != null) {
                ((ThemeListFragment) f).onDownloadComplete(downloadedThemeDownloadId);
            }
        }

    }

    /**
     * Each page gets its own index i along with the id and progress, and the fragment decides
     * whether the id belongs to it.
     */
    public void updateDownloadProgress(String downloadId, float progress) {

        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            String selectedTabFragment =

                    "android:switcher:" + R.id.mViewPager + ":" + i;
            Fragment f = fragmentManager.findFragmentByTag(
                    selectedTabFragment
            );

            if (f != null) {

                ((ThemeListFragment) f).onDownloadProgress(i, downloadId, progress);
            }
        }

    }



    public void notifyTimeOut(String downloadId) {
        Logger2.logDebug("AASS", "onTimeOut() called");

        if (categories == null) return;
        // The no-internet toast appears only once categories are loaded; after that, every created
        // page resets the item with that id.
        Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
        for (int i = 0; i < categories.size(); i++) {
            String selectedTabFragment =

                    "android:switcher:" + R.id.mViewPager + ":" + i;
            Fragment f = fragmentManager.findFragmentByTag(
                    selectedTabFragment
            );

            if (f != null) {

                ThemeListFragment fragment = (ThemeListFragment) f;

                fragment.resetItemState(downloadId);
            }
        }

    }



    /**
     * With isPlay true, a null URL is ignored and nothing changes. Otherwise the old player is
     * stopped and released, and a new one streams the URL. With isPlay false, the position is
     * cleared and the current player is paused.
     */
    public void playAudio(String audioUrl, boolean isPlay,int position) {
        if (isPlay) {
            if (audioUrl == null) return;
            playingPosition = position;

            {
                // stopPlaying2 releases the old player, so the field is given a new instance on
                // the next line and the old one is never used again.
                stopPlaying2(mediaPlayer);
            }

            mediaPlayer = new MediaPlayer();


            try {

                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Preparation runs asynchronously, so the UI thread is not blocked; playback
                // starts only in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            playingPosition = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Needs categories to be non-null; it is called only from loadCategories after the list is
     * filled.
     */
    public void setupTabs() {
     Logger2.logDebug("FFF", "setLayout() called");

        QuasaTixPagerAdapter pagerAdapter = new QuasaTixPagerAdapter(fragmentManager, this);


        // Keeping every page alive lets the tag lookups in the download callbacks reach all pages,
        // not just the neighbours. For example, 5 categories give a limit of 5.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager makes one tab per adapter page, so the custom view for tab i shows
        // categories.get(i).
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            Objects.requireNonNull(tabAt).setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    // The selected position is stored in MyApplication, so the next setupTabs,
                    // even in a new instance, reopens this tab. A null tab text throws here and is
                    // caught.
                    MyApplication.pendingActionIndex = tab.getPosition();
                    Logger2.logInfo("tabselcted"," : "+tab.getText().toString());
                    if(MyApplication.getInstance().unityPlayerActivity != null)
                    {
                        MyApplication.getInstance().unityPlayerActivity.selectedCategory = tab.getText().toString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        int actionIndex = MyApplication.pendingActionIndex;

        // -1 means no tab has been selected yet, so the pager opens on Trending at 0.
        if (actionIndex != -1)
            viewPager.setCurrentItem(actionIndex);
        else
            viewPager.setCurrentItem(0);

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Gives the id to each created page's onDownloadStarted; the activity's own onDownloadStarted
     * calls this method.
     */
    public void notifyDownloadError(String downloadId) {
        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            String selectedTabFragment =

                    "android:switcher:" + R.id.mViewPager + ":" + i;
            Fragment f = fragmentManager.findFragmentByTag(
                    selectedTabFragment
            );

            if (f != null) {
                ((ThemeListFragment) f).onDownloadStarted(downloadId);
            }
        }
    }


    // QuasaTixDownloader reports a download under these names.
    public void onDownloadStarted(String downloadId) { notifyDownloadError(downloadId); }
    public void onDownloadProgress(String downloadId, float progress) { updateDownloadProgress(downloadId, progress); }
    public void onDownloadComplete(String downloadId, String themeName) { notifyDownloadDone(downloadId, themeName); }
    /**
     * An error report goes through the timeout path, which shows the no-internet toast and resets
     * the item on each page.
     */
    public void onDownloadError(String downloadId) { notifyTimeOut(downloadId); }

    /**
     * stop can throw when the player was never prepared. release sits in finally so the native
     * player is freed anyway, and the instance cannot be used after this call.
     */
    public void stopPlaying2(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                player.release();
            }
        }
    }


    /**
     * An inner class, so it reads the activity's current categories list. Page count and titles
     * follow that list position by position.
     */
    public class QuasaTixPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public QuasaTixPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls this only when no fragment with the position's tag exists
            // yet. Fragments that already exist are reused, not rebuilt.
            return (new ThemeListFragment(categories.get(pos), pos));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        public View createTabView(int position) {
            // Inflated with no parent because TabLayout attaches it when it is set as the tab's
            // custom view.
            View view = LayoutInflater.from(QuasaTixSeeallActivity.this).inflate(R.layout.tab_category_items_new, null);

            ((TextView) view.findViewById(R.id.txt_theme_name)).setText(categories.get(position).getName());

            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate and again in onResume and on focus gain, so the system bars
        // stay hidden.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_story_seeall);



        try {
            // Crop paths from an earlier editing session are cleared; an exception here is only
            // logged.
            MyApplication.cropPathMap.clear();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Keeps this instance in a static field of MyApplication so other code can reach the
        // running activity.
        MyApplication.quasaTixSeeAllActivity=this;

        setup();
    }
    @Override
    public AppCompatDelegate getDelegate() {
        // The default delegate is wrapped once, and the same wrapper is returned on every later
        // call.
        if (appCompatDelegate == null)
            appCompatDelegate = new DelegateWrapper(super.getDelegate());
        return appCompatDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logDebug("TagTest","OnActivityResultHomeAct");
        Logger2.logDebug("TagTest","OnActivityResultHomeAct resultCode=>"+resultCode+"  requestCode=>"+requestCode);





        // Settings.System.canWrite exists only from API 23. The ringtone is set only when the
        // write-settings permission has been granted by the time request 111 returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 111) {

                if (Settings.System.canWrite(this)) {
                   MyApplication.setAsRingtone(MyApplication.lastSearchText,this);
                }
            }
        }


    }


    public final void init(){
        preview = getIntent().getBooleanExtra("isPreview", false);

        fragmentManager = getSupportFragmentManager();

        prefs = PrefsManager.getInstance(this);


        setSupportActionBar(toolbar);
        // Passing null puts back the theme's default up indicator.
        getSupportActionBar().setHomeAsUpIndicator(null);
    }




    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay +1;
        // Sets defaultVideoFlag to "1" before leaving, whichever path is taken.
        MyApplication.getInstance().defaultVideoFlag  = "1";
        if (preview) {

            Intent intent = new Intent(this, HomeMainActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay +1;
        switch (view.getId()) {
            case R.id.ibCreate:
                MyApplication.isCreationRunning = true;
                openImageSelection();
                break;
            case R.id.btn_retry:

                // The network is checked first. loadCategories(true) still tries the asset JSON
                // before making any request.
                if (ThemeJsonParser.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llt_mycreation:
                startActivity(new Intent(this, MyCreation.class));
                break;
            case R.id.llr_ringtone:
                startActivity(new Intent(this, MbitMainActivity.class));
                break;
            case R.id.llSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }


    /**
     * Static entry point that the Retrofit callbacks use to reload this instance.
     */
    public static void reloadCategories(QuasaTixSeeallActivity homeMainActivity, boolean useNetwork) {
        homeMainActivity.loadCategories(useNetwork);
    }

    /**
     * Returns the live list, which is null before any load succeeds.
     */
    public static ArrayList getCategories(QuasaTixSeeallActivity homeMainActivity) {
        return homeMainActivity.categories;
    }


    @Override
    public void onDestroy() {
        try {
            // stop throws in some player states, so it sits inside the try. release is outside, so
            // it runs even when stop failed.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The player is stopped and reset but not released. A later playAudio replaces it, and
        // onDestroy releases it.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The system bars can come back while focus is away, so immersive mode is applied again
        // when focus returns.
        if(hasFocus)
        {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }



    /**
     * Clears earlier picks, asks for exactly one image through the "NoOfImages" extra sent as the
     * string "1", and finishes this activity.
     */
    public void openImageSelection()
    {
        MyApplication.getInstance().clearImageLists();


        Intent intent= new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages","1");
        startActivity(intent);
        finish();

    }


    public void hideSystemUi() {

        MyApplication.getInstance().hideSystemUi(this);

    }




    // Puts the play icon back on the item whose ringtone was playing
    public void resetPlayingIcon() {
        // The item's playing flag is cleared first, then its visible row is found. For example,
        // playingIndex 12 with the first visible item at 9 gives child 3. If the row has scrolled
        // off, getChildAt returns null and the method returns, but the cleared flag still applies
        // when that row is bound again.
        if (playingPosition != -1) {

            View childView;
            try {
                Fragment f = getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.mViewPager + ":" + playingPosition
                );
                if (f == null) return;
                ThemeListFragment fragment = (ThemeListFragment) f;

                if (playingIndex == -1) return;
                fragment.items.get(playingIndex).setPlaying(false);

                if (fragment.recyclerView.getLayoutManager() == null) return;
                    childView = fragment.recyclerView.getChildAt(playingIndex -
                            ((GridLayoutManager)fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (childView == null) return;

                    if (((ViewGroup) childView).findViewById(R.id.ivPlayRingtone) == null) return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }
            try {
                ((ImageView)((ViewGroup) childView).findViewById(R.id.ivPlayRingtone)).setImageResource(R.drawable.icon_play_ringtone);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
