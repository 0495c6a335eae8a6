/*
 * Runs the main theme-browsing screen. Once storage permissions are granted, it finds its views,
 * sets up the toolbar and fills a tabbed pager with one ThemeFragment per category. Categories
 * come from offline JSON read through AssetFileStore. When that JSON is absent, the screen fetches
 * from the API, parses the reply on a background thread, then calls loadCategories(false), which
 * reads the offline JSON again without calling the API a second time and shows a retry panel if it
 * is still missing. One shared MediaPlayer field serves previews, and startPlayer and the
 * lifecycle methods act on it. Download notifications go to pager fragments found by the
 * FragmentPagerAdapter tag scheme.
 */
package com.example.musicvideophotoeditior.seeall;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.retrofit.RetrofitClient;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.videoeditor.musicvideo.statusmaker.R;

import delegate.DelegateWrapper;

import app.ui.dialog.CountryLanguageDialog;

import app.fragment.ThemeFragment;

import model.Category;
import app.model.MusicItem;

import app.util.AssetFileStore;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MbitMainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Rebuilt on each successful load with a synthetic "New" entry at index 0. The pager adapter
     * reads it by position, so its order is the tab order. It stays null until the first load, and
     * the notify methods return early while it is null.
     */
    public ArrayList<Category> categories;
    public DelegateWrapper delegateWrapper;
    public ArrayList<MusicItem> musicItems = new ArrayList<>();
    /**
     * permissionDenied marks a "don't ask again" refusal. openedSettings is set by openAppSettings
     * and consumed in onResume. resumeFromSettings is checked in onCreate alongside
     * permissionDenied.
     */
    public boolean permissionDenied, resumeFromSettings, openedSettings;
    /**
     * Static and assigned in init, so fetchCategoriesFromApi and notifyDownloadDone depend on
     * startMainFlow having run first.
     */
    public static PrefsManager prefsManager;
    public ThemeJsonParser themeJsonParser;
    public TextView search;
    /**
     * playingIndex is the tab position whose fragment holds the playing item, and playingItemIndex
     * is that item's position in the fragment's list; -1 in either means none.
     */
    public int playingIndex = -1, playingItemIndex = -1;
    public FragmentManager fragmentManager;
    public RelativeLayout rlLoadingLayout;
    /**
     * At most one player is held at a time; startPlayer releases the previous one before assigning
     * a new one.
     */
    public MediaPlayer mediaPlayer;
    public boolean songLangChanged;
    public Toolbar toolbar;
    public LinearLayout llt_retry;
    public Button btn_retry;
    public TextView txt_Oops;

    public TabLayout mTabLayout;
    public CustomViewPager mViewPager;

    public boolean isPreview;

    static {
        // Runs once at class load, before any instance inflates layouts, so vector drawables in
        // resources work through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Wraps the framework's delegate on the first call and returns the same wrapper afterwards, so
     * every AppCompat delegate call goes through DelegateWrapper.
     */
    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegateWrapper == null) {
            delegateWrapper = new DelegateWrapper(super.getDelegate());
        }
        return delegateWrapper;
    }

    @Override
    public void onDestroy() {
        try {

            // stop and reset throw if the player is in the wrong state; catching here lets the
            // release below still run, and nulling the field stops later use of a released player.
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
        try {
            // Only stops and resets, without releasing. A later startPlayer passes this idle
            // player to stopPlayer, whose stop error is caught before release.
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
    public void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate, and again in onResume and on focus gain, so the flag is
        // reapplied whenever the screen comes back.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbit_main);
        // Read here and checked in onBackPressed to decide whether to relaunch the home screen.
        songLangChanged = getIntent().getBooleanExtra("songLangChanged", false);

        try{MyApplication.cropPathMap.clear();}catch(Exception e){e.printStackTrace();}

        // Registers this instance in a static field of MyApplication so code outside the activity
        // can reach it.
        MyApplication.mbitMainActivity = this;

        // Runtime permissions exist from API 23; on older versions they are granted at install, so
        // the main flow starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionDenied || resumeFromSettings) {
                resumeFromSettings = false;
                openedSettings = false;
                checkStoragePermission(false);
            }
        } else {
            startMainFlow();
        }

        if (openedSettings) {
            resumeFromSettings = true;
        }

    }

    /**
     * Must run after initViews, because search, btn_retry and toolbar are fields assigned there.
     */
    public final void bindListeners() {


        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llt_mycreation).setOnClickListener(this);
        findViewById(R.id.llr_ringtone).setOnClickListener(this);
        search.setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        btn_retry.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Both storage permissions are required. If both are granted, the main flow runs. If not,
     * isForceDenied chooses between the system prompt (request code 123, matched in
     * onRequestPermissionsResult) and a dialog that sends the user to settings.
     */
    public void checkStoragePermission(boolean isForceDenied) {
        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            startMainFlow();

        } else {
            if (isForceDenied) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                alertDialog.setTitle("Necessary permission");
                // The dialog cannot be dismissed, so the user has to pick settings or exit.
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Allow Required Permission");
                alertDialog.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();

                    }
                });
                alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MbitMainActivity.this.finish();
                    }
                });
                alertDialog.show();
            } else {
                // The order of this array sets the indices of grantResults: 0 is write and 1 is
                // read.
                ActivityCompat.requestPermissions(MbitMainActivity.this, PERMISSIONS_STORAGE, 123);
            }

        }
    }

    public final void openAppSettings() {
        // Records the trip to settings so the permission is checked again on return.
        openedSettings = true;
        // The "package:" URI opens the details page of this app specifically.
        Intent i = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())
        );
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started without a result, so onActivityResult is not reached from this screen.
        startActivity(i);
    }

    /**
     * Order matters. initViews assigns views that init uses, init assigns prefsManager and
     * fragmentManager that the category load needs, and bindListeners needs the views. Categories
     * load last with the API fallback allowed.
     */
    public final void startMainFlow() {
        initViews();
        init();
        afterInit();
        bindListeners();
        loadCategories(true);
    }

    public final void initViews() {
        search = findViewById(R.id.tvSearch);
        llt_retry = findViewById(R.id.llt_retry);
        btn_retry = findViewById(R.id.btn_retry);
        txt_Oops = findViewById(R.id.tvOoops);
        rlLoadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = (Toolbar) findViewById(R.id.aToolbar);
        mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        mTabLayout = findViewById(R.id.mTabLayout);
    }

    /**
     * isPreview is read here and used in onBackPressed.
     */
    public final void init() {

        isPreview = getIntent().getBooleanExtra("isPreview", false);
        search.setSelected(true);
        themeJsonParser = new ThemeJsonParser();
        fragmentManager = getSupportFragmentManager();
        txt_Oops.setTypeface(txt_Oops.getTypeface(), Typeface.BOLD);
        prefsManager = PrefsManager.getInstance(this);
        setSupportActionBar(toolbar);
        // Passing null restores the theme's default up indicator; bindListeners routes navigation
        // clicks to onBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(null);
    }

    /**
     * Left empty and, unlike its neighbours, not final, so a subclass can override it to run code
     * between init and bindListeners.
     */
    public void afterInit() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.particle_activity_menu, menu);
        return true;
    }

    /**
     * With offline JSON that parses to three categories, the list becomes four entries with "New"
     * (id "-1") first. bucketIndexMap gets name to 0 for each entry only when the map is empty, so
     * values from an earlier visit are kept. If parsing yields null, neither setupLayout nor the
     * retry panel runs, so the loading view stays as it was.
     */
    public final void loadCategories(boolean alsoCallApi) {

        String json = AssetFileStore.readTabOfflineJson();
        if (json != null) {
            categories = new ArrayList<>();
            Category category = new Category();
            category.setName("New");
            category.setId("-1");
            category.setSlug("-1");
            categories.add(category);
            // This local shadows the field, which is why the field is reached through
            // this.categories below.
            ArrayList<Category> categories = AssetFileStore.parseCategoriesWithImage(json);
            if (categories != null) {
                this.categories.addAll(categories);
                if (MyApplication.bucketIndexMap.size() == 0)
                {
                    for (int i = 0; i < this.categories.size(); i++) {
                        MyApplication.bucketIndexMap.put(this.categories.get(i).getName(), 0);
                    }
                }
                setupLayout();
            }
        } else {
            Logger2.log("ShowAdCount", "API Call From Main : " + alsoCallApi);
            // false is passed only from ParseResponseTask, so a loadCategories(true) chain makes
            // at most one API call and then shows the retry panel instead of looping.
            if (alsoCallApi) {
                fetchCategoriesFromApi();

            } else {
                rlLoadingLayout.setVisibility(View.GONE);
                llt_retry.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void fetchCategoriesFromApi() {
        //fetching tab list
        Retrofit retrofit = RetrofitClient.createV4Client(this);
        Call<JsonObject> call = retrofit.create(RetrofitClient.ApiInterface.class).
                doGetUserList("5", "0", prefsManager.getString("pref_key_language_list", "1,20"), "2018-10-08 22:26:23");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A non-2xx reply and a transport failure end the same way: loader hidden, retry
                // panel shown.
                if (response.isSuccessful()) {
                    new ParseResponseTask().execute(response.body());
                } else {
                    rlLoadingLayout.setVisibility(View.GONE);
                    llt_retry.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

                rlLoadingLayout.setVisibility(View.GONE);
                llt_retry.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Converts Gson's JsonObject to org.json by serialising it, because the parser takes a
     * JSONObject. A JSONException is only logged and the task still returns true. onPostExecute
     * then runs on the UI thread and reloads categories without calling the API again.
     */
    public class ParseResponseTask extends AsyncTask<JsonObject, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(JsonObject... params) {
            JSONObject object = null;
            try {
                object = new JSONObject(new Gson().toJson(params[0]));

                themeJsonParser.parseNewReleaseResponse(object, MbitMainActivity.this);
                Logger2.logDebug("RetrofitResponce", object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadCategories(false);
        }
    }

    /**
     * Every tap raises remainingAdDelay before dispatch, including taps on views registered in
     * bindListeners that have no case here.
     */
    @Override
    public void onClick(View v) {

        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        switch (v.getId()) {
            case R.id.ibCreate:
                // openImageSelection finishes this activity, so nothing after it should rely on
                // this screen staying open.
                MyApplication.isCreationRunning = true;
                openImageSelection();
                break;
            case R.id.btn_retry:
                // Retries only when a network is available; otherwise the retry panel simply stays
                // visible.
                if (ThemeJsonParser.isNetworkAvailable(this)) {
                    rlLoadingLayout.setVisibility(View.VISIBLE);
                    llt_retry.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    rlLoadingLayout.setVisibility(View.GONE);
                    llt_retry.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llt_mycreation:
                startActivity(new Intent(this, MyCreation.class));
                break;
            case R.id.llSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.tvSearch:
                startActivity(new Intent(this, MbitSearchActivity.class));
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The two checks are independent, and the method always returns the superclass result.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(this, MbitSearchActivity.class));

        }
        if (item.getItemId() == R.id.changeLanguage) {
            CountryLanguageDialog.newInstance(false, true, false, false).show(getSupportFragmentManager(), "LanguageDialog");
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // && binds tighter than ||, so the second branch fires when either permission is denied
        // with no rationale allowed. If a permission is denied but a rationale is still allowed,
        // nothing happens and the main flow does not start.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startMainFlow();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || grantResults[1] == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // "Don't ask again" was chosen, so only the settings screen can grant it now
                permissionDenied = true;
                checkStoragePermission(true);
            }
        }
    }

    /**
     * With isPlay true and a null url, it returns without touching any state. Otherwise it records
     * the tab, releases the old player, prepares the new one asynchronously and starts it once
     * prepared. If setDataSource throws IOException, the new player is kept unprepared and nothing
     * plays.
     */
    public void startPlayer(String url, boolean isPlay, int mScreenPos) {
        if (isPlay) {
            if (url == null)
                return;
            playingIndex = mScreenPos;
            stopPlayer(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(url);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });

                mediaPlayer.prepareAsync();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            // Pausing clears playingIndex but keeps the player, so a later startPlayer still
            // releases it.
            playingIndex = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the field. release sits in finally so it runs even when stop throws,
     * and the field is not cleared here because startPlayer replaces it right after.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger2.log("ERR", "stopPlaying() = " + ex.getMessage());
            } finally {
                mediaPlayer.release();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("TagTest", "OnActivityResultHomeAct");
        Logger2.log("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        // Request 111 with API 23 or later: if the write-settings permission is now granted, the
        // ringtone is set from MyApplication.lastSearchText. Settings.System.canWrite exists only
        // from API 23.
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 111){
            if (Settings.System.canWrite(this)){
                MyApplication.setAsRingtone(MyApplication.lastSearchText, this);
            }
        }
    }

    @Override
    public void onBackPressed() {

        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        MyApplication.getInstance().defaultVideoFlag = "1";


        // After a song-language change or in preview mode, the home screen is started before
        // finishing; in any other case the activity just finishes.
        if (songLangChanged)
        {
            startActivity(new Intent(this, HomeMainActivity.class));
            finish();
        }
        else if (isPreview)
        {
            startActivity(new Intent(this, HomeMainActivity.class));
            finish();
        }
        else
            {
            finish();
        }

    }

    /**
     * Clears the shared image lists so selection starts empty, passes the image count as the
     * string "1", and finishes this screen so Back does not return to it.
     */
    public void openImageSelection() {

        MyApplication.getInstance().clearImageLists();

        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }

    public void hideSystemUi() {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so the value passed is just SYSTEM_UI_FLAG_IMMERSIVE.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from openAppSettings rechecks with isForceDenied true: if the permissions are
        // now granted the main flow starts, otherwise the settings dialog shows again.
        if (openedSettings) {
            openedSettings = false;
            checkStoragePermission(true);
        }

        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the system UI setting through MyApplication whenever the window regains focus.
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Position i maps to categories.get(i), read from the activity field on each call. mContext is
     * stored, but tab views inflate from the activity itself.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context mContext;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;

        }

        public View createTabView(int position) {
            // Inflated with a null parent; the TabLayout attaches it when setupLayout sets it as a
            // tab's custom view.
            View tab = LayoutInflater.from(MbitMainActivity.this).inflate(R.layout.category_items, null);
            TextView tv = (TextView) tab.findViewById(R.id.txt_theme_name);
            ImageView iv = (ImageView) tab.findViewById(R.id.img_ivIcon);

            // Uses the application context for Glide and shows the placeholder until the category
            // image loads or if it fails.
            Glide.with(getApplicationContext())
                    .load(categories.get(position).getImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.icon_defualt))
                    .into(iv);

            tv.setText(categories.get(position).getName());

            return tab;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists under that position's
            // tag, so each tab's fragment is created once and then reused.
            return new ThemeFragment(categories.get(i), i);
        }


        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }


    /**
     * Appends "[id]" to the stored string, so "" becomes "[42]" and then "[42][57]". The write
     * happens before the null check, so the record is kept even when no pager exists yet.
     */
    public void notifyDownloadDone(String finalId, String downloadedFile) {

        String prevDownloadedList = prefsManager.getString("pref_key_download_done", "");
        prefsManager.putString("pref_key_download_done", prevDownloadedList + "[" + finalId + "]");

        if (categories == null) return;
        // pager fragments are tagged "android:switcher:<pagerId>:<position>"
        for (int i = 0; i < categories.size(); i++) {
            Fragment frg = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (frg != null) {

                ((ThemeFragment) frg).setItemReady(finalId);
            }
        }
    }

    /**
     * Passes the tab index along with the id, so each fragment knows which tab it is in.
     */
    public void notifyDownloadProgress(String id, float progress) {

        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment frg = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (frg != null) {

                ((ThemeFragment) frg).updateDownloadProgress(i, id, progress);

            }
        }


    }

    public void notifyDownloadTimeout(String audioId)
    {
        Logger2.log("AASS", "onTimeOut() called");

        if (categories == null) return;
        // The toast appears only once categories are loaded, because the null check returns first.
        Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
        for (int i = 0; i < categories.size(); i++) {
            Fragment frg = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (frg != null)
            {
                ThemeFragment fragment = (ThemeFragment) frg;
                fragment.clearDownloadState(audioId);
            }
        }
    }

    public void notifyItemRefresh(String id) {

        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment frg = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (frg != null) {

                ((ThemeFragment) frg).refreshItem(id);
            }
        }
    }

    /**
     * The child index is the adapter position minus the first visible position: with
     * playingItemIndex 7 and first visible 4, child 3 is updated. An off-screen item gives an
     * out-of-range index, getChildAt returns null, and the method returns after only clearing the
     * item's playing flag.
     */
    public void updatePlayingIcon() {

        if (playingIndex != -1) {
            try {
                ThemeFragment frg = (ThemeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingIndex);

                if (frg == null) return;

                if (playingItemIndex == -1) return;
                frg.items.get(playingItemIndex).setPlaying(false);
                if (frg.aRecyclerView.getLayoutManager() == null) return;
                RecyclerView rvList = frg.aRecyclerView;
                View view = (rvList.getChildAt(playingItemIndex - ((GridLayoutManager) rvList.getLayoutManager()).findFirstVisibleItemPosition()));
                if (view == null) return;
                ImageView imageView = view.findViewById(R.id.ivPlayRingtone);

                if (imageView == null) return;
                try {
                    imageView.setImageResource(R.drawable.icon_play_ringtone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setupLayout() {
        Logger2.log("FFF", "setLayout() called");
        MbitMainActivity.CategoryPagerAdapter mAdapter = new MbitMainActivity.CategoryPagerAdapter(this.fragmentManager, this);
        // Asks the pager to keep up to categories.size() pages on each side, so tab fragments stay
        // attached and the notify loops can find them by tag.
        mViewPager.setOffscreenPageLimit(categories.size());

        mViewPager.setPagingEnabled(true);

        mViewPager.setAdapter(mAdapter);
        // Must follow setAdapter, since it builds one tab per page; the loop then replaces each
        // tab's default view with the icon-and-name view.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(mAdapter.createTabView(i));
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the last selected tab in a static field. With -1 the next setupLayout
                // opens tab 0; otherwise it reopens that tab.
                MyApplication.nativeAdStatus = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (MyApplication.nativeAdStatus != -1) {
            mViewPager.setCurrentItem(MyApplication.nativeAdStatus);
        } else {
            mViewPager.setCurrentItem(0);
        }

        mTabLayout.setVisibility(View.VISIBLE);
        rlLoadingLayout.setVisibility(View.GONE);
    }



}
