/*
 * Shows the videos this app saved in its movies folder as a two-column grid, with a native ad, an
 * empty-state layout and actions to share, delete, preview or create a new video. queryVideos
 * reads the media store into a list of VideoItem, which is kept in videos; setupRecyclerView
 * builds the adapter only once that list is non-empty. onPause sets wasPaused and the next
 * onResume reloads the list on a background thread through LoadVideosTask. removeVideoAt and
 * PruneVideosTask drop entries whose deleted flag is set, keeping the same list instance. Ad
 * visibility follows the list: the ad view is hidden whenever the empty-state layout is shown.
 */
package com.example.musicvideophotoeditior.creation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.creation.adapter.CreationAdapter;
import ads.NativeAdListener;
import admodel.AdError2;
import admodel.AdLoadResult;
import com.ads.control.admob.AppOpenManager;
import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.videoeditor.musicvideo.statusmaker.R;
import config.AdConfig;
import config.AppConfig;
import contract.IntentSenderContract;

import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;

import java.io.File;
import java.util.ArrayList;

import model.VideoItem;

import app.util.Logger2;
import util.MediaDeleteHelper;
import app.util.ThemeJsonParser;

public class MyCreation extends AppCompatActivity {
    /**
     * Set by onPause and cleared by onResume, so the first resume after onCreate does not reload
     * and every later resume does.
     */
    public boolean wasPaused = false;
    public Context context;
    public ProgressDialog progressDialog;
    public ArrayList<VideoItem> videos;
    public RecyclerView videoList;
    public CreationAdapter adapter;
    public Toolbar toolbar;
    public LinearLayout noVideoLayout;
    public Button createVideoButton;
    public DelegateWrapper delegate;
    /**
     * Position handed to the preview screen; openPreviewAt stores it just before openPreview reads
     * it.
     */
    public int videoIndex;
    public String nativeAdId = "";
    public int nativeAdLayoutId;
    public AperoNativeAdView nativeAdView;
    /**
     * Set by shareVideo so that the next onResume passes false to AppOpenManager's M, two seconds
     * after returning.
     */
    public boolean returningFromShare = false;
    public Uri pendingUri;

    /**
     * Removes only when the list is non-empty, then refreshes the adapter and switches between the
     * grid and the empty-state layout according to the remaining size.
     */
    public void removeVideoAt(int position) {
        ArrayList<VideoItem> arrayList = this.videos;
        if (arrayList != null && arrayList.size() > 0) {
            this.videos.remove(position);
        }
        this.adapter.notifyDataSetChanged();
        if (this.videos.size() > 0) {
            this.noVideoLayout.setVisibility(View.GONE);
            this.videoList.setVisibility(View.VISIBLE);
            this.nativeAdView.setVisibility(View.VISIBLE);
        } else {
            this.noVideoLayout.setVisibility(View.VISIBLE);
            this.videoList.setVisibility(View.GONE);
            this.nativeAdView.setVisibility(View.GONE);
        }
        // Visibility is 8 for GONE and 0 for VISIBLE. After the list and views are updated,
        // flagged entries are pruned when a task on the thread pool finishes.
        new PruneVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // AppCompatActivity may ask for its delegate before onCreate, so the wrapper is created on
        // the first call and cached, and every later call returns that same wrapper.
        if (this.delegate == null) {
            this.delegate = new DelegateWrapper(super.getDelegate());
        }
        return this.delegate;
    }


    @Override 
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: loadAdIds must set nativeAdLayoutId before the ad view uses it,
        // initViews must find the toolbar before init binds it, and init must fill videos before
        // setupRecyclerView reads its size.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_creation);
        // Registers this instance with the application object so other code can reach it.
        MyApplication.getInstance().creationActivity = this;
        this.context = this;

        nativeAdView = (AperoNativeAdView) findViewById(R.id.aperoNativeAds);

        loadAdIds();
        // The ad loads only when the remote switch "native_creation_on_off" (default "on") is on
        // and a network is available; otherwise the view is hidden from the start.
        if (AppConfig.getInstance(this).getString("native_creation_on_off", "on").equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.log("AdsSplash", "NATIVE_CREATION_ON_OFF : on");
            nativeAdView.setLayoutLoading(R.layout.loading_native_medium);
            this.nativeAdView.setLayoutCustomNativeAd(nativeAdLayoutId);
            loadNativeAd();
        } else {
            this.nativeAdView.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_CREATION_ON_OFF : Off");
        }
        initViews();
        init();
        setupRecyclerView();
        bindCreateButton();
    }

    public final void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.aToolbar);
        this.createVideoButton = (Button) findViewById(R.id.btn_create_video);
        this.noVideoLayout = (LinearLayout) findViewById(R.id.llt_no_video_found);
        this.videoList = (RecyclerView) findViewById(R.id.rcv_video_list);
    }

    public final void loadAdIds() {
        getString(R.string.admod_banner_id);
        // Only the native id and the layout resource are kept in fields; the custom ad layout is
        // applied to the ad view in onCreate.
        this.nativeAdId = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        this.nativeAdLayoutId = R.layout.native_ads_layout;
    }

    public final void init() {
        setSupportActionBar(this.toolbar);
        // Passing null restores the theme's default up indicator.
        getSupportActionBar().setHomeAsUpIndicator(null);
        loadVideos();
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCreation.this.onBackPressed();
            }
        });
    }

    /** Queries the media store for the videos saved in this app's movies folder, newest first. */
    public final void loadVideos() {
        this.videos = queryVideos();
    }

    /**
     * Matches rows with a LIKE pattern wrapped in percent signs, so a folder name anywhere in the
     * path matches; on API 29 and above, for example, the pattern is "%Movies/" plus appFolderName
     * plus "%" against relative_path, below 29 it is the full external storage path against _data.
     */
    private ArrayList<VideoItem> queryVideos() {
        String selection;
        String audioName;
        ArrayList<VideoItem> videos = new ArrayList<>();
        Uri contentUri = Build.VERSION.SDK_INT >= 29 ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] strArr = {"date_added", "title", "mime_type", "_size", "duration", "resolution", "_data", MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "_display_name", "bucket_id", "_id", "artist", "datetaken"};
        if (Build.VERSION.SDK_INT >= 29) {
            audioName = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = "relative_path like ? ";
        } else {
            audioName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = "_data like ? ";
        }
        String[] strArr2 = new String[1];
        StringBuilder sb = new StringBuilder();
        sb.append("%");
        sb.append(audioName);
        sb.append("%");
        strArr2[0] = sb.toString();
        try {
            // Results are ordered newest first by date_added; if the query returns null, the first
            // moveToNext throws, the inner catch rethrows and the outer catch returns the empty
            // list.
            Cursor cursorQuery = this.context.getApplicationContext().getContentResolver().query(contentUri, strArr, selection, strArr2, "date_added DESC");
            try {
                while (cursorQuery.moveToNext()) {
                    int id = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("_id"));
                    cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("title"));
                    cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("artist"));
                    String string = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("_data"));
                    String string2 = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("_display_name"));
                    // Duration is read as an int and widened to long.
                    long j = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("duration"));
                    // The content uri is built from EXTERNAL_CONTENT_URI and the row id on every
                    // API level.
                    Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    try {
                        File file = new File(string);
                        // Rows whose file is no longer on disk are skipped, so the list holds only
                        // files that exist at query time; an error on one row skips only that row.
                        if (file.exists()) {
                            VideoItem videoItem = new VideoItem();
                            videoItem.duration = j;
                            videoItem.uri = uriWithAppendedId;
                            videoItem.setPath(string);
                            videoItem.name = string2;
                            videoItem.dateModified = 0L;
                            videos.add(videoItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (cursorQuery != null) {
                    try {
                        cursorQuery.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            cursorQuery.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return videos;
    }

    public final void setupRecyclerView() {
        // The adapter, layout manager and 40 px spacing are set up only for a non-empty list; with
        // an empty list adapter stays null and LoadVideosTask calls this again once videos appear,
        // so the decoration is added at most once.
        if (this.videos.size() > 0) {
            this.noVideoLayout.setVisibility(View.GONE);
            this.videoList.setVisibility(View.VISIBLE);
            this.nativeAdView.setVisibility(View.VISIBLE);
            this.adapter = new CreationAdapter(this.context);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
            this.videoList.setLayoutManager(gridLayoutManager);
            this.videoList.addItemDecoration(new SpacingItemDecoration(40));
            this.videoList.setAdapter(this.adapter);
            // View type 0 fills one column, view type 1 spans both columns.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int nType = MyCreation.this.adapter.getItemViewType(position);
                    if (nType != 0) {
                        if (nType != 1) {
                            return -1;
                        }
                        return 2;
                    }
                    return 1;
                }
            });
            return;
        }
        this.noVideoLayout.setVisibility(View.VISIBLE);
        this.videoList.setVisibility(View.GONE);
        this.nativeAdView.setVisibility(View.GONE);
    }

    public final void bindCreateButton() {
        this.createVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                // Each tap on the create button, like each back press, raises the application's
                // remainingAdDelay by one.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                MyCreation.this.openGallery();
            }
        });
    }

    
    public final void openGallery() {
        // Shared application state is set before the gallery starts; the image count travels as
        // the string "8", not an int.
        MyApplication.lastSelectedTheme = "Plus_MBit_Video_Create";
        MyApplication myApplication = MyApplication.getInstance();
        myApplication.unityCallbackStatus = "null";
        MyApplication.isCreationRunning = true;
        MyApplication.getInstance().viewMode = "m";
        Intent intent = new Intent(this.context, (Class<?>) VideoImageGallaryActivity.class);
        intent.putExtra("NoOfImages", "8");
        startActivity(intent);
    }

    
    private void onDeleteResult(ActivityResult result) {
        // A result code of -1 is RESULT_OK; a cancelled or failed delete shows nothing.
        if (result.getResultCode() == -1) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), 0).show();
        }
    }

    /**
     * Registered in a field initializer so registration happens before the activity reaches
     * STARTED, which registerForActivityResult requires.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new IntentSenderContract(), this::onDeleteResult);

    public void requestDelete(Uri uri) {
        // The uri is kept in pendingUri before the helper launches the delete request through
        // deleteLauncher, whose result comes back to onDeleteResult.
        pendingUri = uri;
        MediaDeleteHelper.getInstance().with(this).delete(deleteLauncher, uri);
    }

    @Override 
    public void onResume() {
        super.onResume();
        if (this.returningFromShare) {
            this.returningFromShare = false;
            new Handler().postDelayed(new Runnable() {
                @Override 
                public void run() {
                    AppOpenManager.getInstance().M(false);
                }
            }, 2000L);
        }
        // Stops any fling so the list is not scrolling while its data is replaced.
        RecyclerView recyclerView = this.videoList;
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (this.wasPaused) {
            this.wasPaused = false;
            // The reload runs on AsyncTask's default serial executor and replaces videos with a
            // fresh list in onPostExecute.
            new LoadVideosTask().execute(new Void[0]);
        }
    }

    @Override 
    public void onPause() {
        super.onPause();
        RecyclerView recyclerView = this.videoList;
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        this.wasPaused = true;
    }

    public final boolean isPackageInstalled(String packagename, Context context) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // is turned into false.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        // When opened with the "isAfterCreateVideo" extra, going back opens HomeMainActivity
        // before finishing instead of just finishing.
        if (getIntent().hasExtra("isAfterCreateVideo")) {
            Intent intent = new Intent(MyCreation.this, (Class<?>) HomeMainActivity.class);
            MyCreation.this.startActivity(intent);
            MyCreation.this.finish();
        } else {
            finish();
        }
        AppOpenManager.getInstance().M(false);
    }

    public void shareVideo(int position, String packageName, String appName) {
        try {
            MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
            this.returningFromShare = true;
            // True is passed to AppOpenManager's M here; onResume passes false two seconds after
            // the user comes back.
            AppOpenManager.getInstance().M(true);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.SUBJECT", getString(com.appsflyer.adrevenue.R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://app.adjust.com/ADJUST_TRACKER_TOKEN?label=Vibit");
            intent.putExtra("android.intent.extra.TITLE", getString(com.appsflyer.adrevenue.R.string.app_name));
            ArrayList<VideoItem> arrayList = this.videos;
            if (arrayList != null) {
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the
                // content uri; a stale position throws IndexOutOfBoundsException, which is caught
                // below.
                intent.putExtra("android.intent.extra.STREAM", arrayList.get(position).uri);
                intent.addFlags(1);
                // With a package name the chooser is limited to that app, or a long toast asks to
                // install appName if it is missing; with null the full chooser is shown.
                if (packageName != null) {
                    if (isPackageInstalled(packageName, this.context)) {
                        intent.setPackage(packageName);
                        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
                    } else {
                        Toast.makeText(this.context, getString(R.string.please_install) + appName, 1).show();
                    }
                } else {
                    startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every regain of focus, for example after a dialog or another app closes, so
            // the system bars are hidden again each time.
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /** Position of the given uri among the videos that are not flagged, or -1. */
    public int indexOfUri(Uri uri) {
        // Works on a copy so videos itself is not changed; the index counts only entries whose
        // deleted flag is clear.
        ArrayList<VideoItem> filteredList = new ArrayList<>();
        filteredList.addAll(this.videos);
        int index = -1;
        for (int i = 0; i < filteredList.size(); i++) {
            if (filteredList.get(i).deleted) {
                // Stepping i back after a removal re-checks the slot the next entry moved into;
                // with flags [false, true, true, false], i=1 is removed twice before i reaches the
                // last entry.
                filteredList.remove(i);
                i--;
            }
        }
        // If the uri occurs more than once, the loop keeps the last matching index.
        for (int i2 = 0; i2 < filteredList.size(); i2++) {
            if (filteredList.get(i2).getUri().equals(uri)) {
                index = i2;
            }
        }
        return index;
    }

    public void removeFlaggedVideos() {
        // Same removal loop as in indexOfUri, applied to videos itself.
        for (int i = 0; i < this.videos.size(); i++) {
            if (this.videos.get(i).deleted) {
                this.videos.remove(i);
                i--;
            }
        }
        // The survivors are copied out and added back into the same ArrayList, so any holder of
        // the videos reference sees the pruned contents.
        ArrayList<VideoItem> temp = new ArrayList<>();
        temp.addAll(this.videos);
        this.videos.clear();
        for (int i2 = 0; i2 < temp.size(); i2++) {
            this.videos.add(temp.get(i2));
        }
    }

    
    /**
     * Shows a non-cancelable dialog, does no work in the background, then on the main thread
     * dismisses the dialog, prunes flagged entries, sets visibility and refreshes the adapter.
     */
    public class PruneVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override 
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(MyCreation.this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading Videos, please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override 
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            MyCreation.this.removeFlaggedVideos();
            if (MyCreation.this.videos.size() > 0) {
                MyCreation.this.noVideoLayout.setVisibility(View.GONE);
                MyCreation.this.videoList.setVisibility(View.VISIBLE);
                MyCreation.this.nativeAdView.setVisibility(View.VISIBLE);
            } else {
                MyCreation.this.noVideoLayout.setVisibility(View.VISIBLE);
                MyCreation.this.videoList.setVisibility(View.GONE);
                MyCreation.this.nativeAdView.setVisibility(View.GONE);
            }
            MyCreation.this.adapter.notifyDataSetChanged();
        }
    }

    
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and handed to videos only in onPostExecute, so the list
         * is swapped on the main thread.
         */
        private ArrayList<VideoItem> loaded;

        public LoadVideosTask() {
        }

        @Override 
        public void onPreExecute() {
            super.onPreExecute();
            // The activity's single dialog is created on the first reload and reused by later
            // ones.
            if (MyCreation.this.progressDialog == null) {
                MyCreation.this.progressDialog = new ProgressDialog(MyCreation.this.context);
                MyCreation.this.progressDialog.setCancelable(false);
                MyCreation.this.progressDialog.setMessage(MyCreation.this.getString(R.string.please_wait));
            }
            MyCreation.this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            this.loaded = MyCreation.this.queryVideos();
            return null;
        }

        @Override 
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyCreation.this.videos = this.loaded;
            try {
                if (!((Activity) MyCreation.this.context).isFinishing() && MyCreation.this.progressDialog != null && MyCreation.this.progressDialog.isShowing()) {
                    MyCreation.this.progressDialog.dismiss();
                }
                if (MyCreation.this.videoList != null) {
                    // Clearing the pool keeps view holders bound to the old list from being
                    // reused.
                    MyCreation.this.videoList.getRecycledViewPool().clear();
                }
                // A null adapter means the grid was never built because the first load was empty,
                // so it is built now; otherwise the refresh is posted to the list's message queue.
                if (MyCreation.this.adapter == null) {
                    MyCreation.this.setupRecyclerView();
                } else {
                    MyCreation.this.videoList.post(new Runnable() {
                        @Override 
                        public void run() {
                            MyCreation.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (MyCreation.this.videos.size() > 0) {
                MyCreation.this.noVideoLayout.setVisibility(View.GONE);
                MyCreation.this.videoList.setVisibility(View.VISIBLE);
                MyCreation.this.nativeAdView.setVisibility(View.VISIBLE);
            } else {
                MyCreation.this.noVideoLayout.setVisibility(View.VISIBLE);
                MyCreation.this.videoList.setVisibility(View.GONE);
                MyCreation.this.nativeAdView.setVisibility(View.GONE);
            }
            if (!((Activity) MyCreation.this.context).isFinishing()) {
                MyCreation.this.progressDialog.dismiss();
            }
        }
    }

    /** Loads the native ad; on failure it tries again. */
    public void loadNativeAd() {
        // Rechecks the switch and the network on every call, so the retry on failure ends once
        // either is off.
        if (AppConfig.getInstance(this).getString("native_creation_on_off", "on").equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.log("AdsSplash", "NATIVE_CREATION_ON_OFF : on");
            String ADMOB_NATIVE_ID = "ca-app-pub-0000000000000000/0000000000";
            // A test id replaces the fixed id when AdConfig.useTestAds is set.
            if (AdConfig.useTestAds) {
                ADMOB_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
            }
            nativeAdView.loadNativeAd(this, ADMOB_NATIVE_ID, new NativeAdListener() {
                @Override 
                public void onAdFailedToLoad(AdError2 loadAdError2) {
                    super.onAdFailedToLoad(loadAdError2);
                    Log.d("NativeAdsFailed", "Failed To Load MyCreation And Load Again");
                    // A failed load starts another load through this same method.
                    MyCreation.this.loadNativeAd();
                }

                @Override
                public void onNativeAdLoaded(AdLoadResult result) {
                    super.onNativeAdLoaded(result);
                }
            });

        } else {
            nativeAdView.setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_CREATION_ON_OFF : Off");
        }
    }

    public void openPreview() {
        Intent intent = new Intent(this.context, (Class<?>) MySharePlayerActivityA.class);
        Bundle bundle = new Bundle();
        // The index and is_from_preview false travel inside a nested bundle under "video_info",
        // not as top-level extras.
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", this.videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    public void openPreviewAt(int position) {
        this.videoIndex = position;
        openPreview();
    }

    /** Spacing for a two-column grid: full spacing on the outer edges, half between columns. */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column comes from adapter position parity; with spacing 40, column 0 gets left 40
            // and right 20, column 1 gets left 20 and right 40, so the middle gap is also 40, and
            // every item gets 40 below.
            int position = parent.getChildAdapterPosition(view);
            int column = position % 2;
            outRect.bottom = this.spacing;
            if (column == 0) {
                outRect.left = this.spacing;
                outRect.right = this.spacing / 2;
            } else {
                outRect.left = this.spacing / 2;
                outRect.right = this.spacing;
            }
        }
    }
}
