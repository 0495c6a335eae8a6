/*
 * Plays the videos saved in the app's Movies folder, which it finds through a media-store query,
 * in a SurfaceView with play/pause, seek, previous/next and looping playback. It also offers share
 * intents, a rating bar, two horizontal template lists with download-progress rows, and a native
 * ad. onCreate binds the views, then init loads the video list and reads the intent's "video_info"
 * bundle to pick the starting index. Registering the surface callback leads to surfaceCreated,
 * which builds a MediaPlayer in preparePlayer; onPrepared then sizes the surface for the current
 * layout and starts playback only when shouldAutoPlay is set. mediaPlayer, playlist and
 * currentIndex are shared by every callback. Back navigation branches on isFromPreview, a stored
 * rating flag and remote config strings.
 */
package com.example.musicvideophotoeditior.unity.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.admob.AppOpenManager;
import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.example.musicvideophotoeditior.viewcustom.xlhratingbar.RatingXLHRatingBar;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.templates.LikeAdapter;
import app.templates.TemplateAdapter;
import androidx.core.content.ContextCompat;
import config.AdConfig;
import config.AppConfig;
import delegate.DelegateWrapper;
import app.dialog.RatingDialog;
import dimension.DimensionUtils;
import ads.NativeAdListener;
import app.model.PhotoStoryItem;
import model.VideoItem;
import admodel.AdError2;
import admodel.AdLoadResult;
import app.util.AssetFileStore;
import app.util.DisplayUtils;
import app.util.Logger2;
import app.util.PlayerPrefs;
import app.util.PrefsManager;
import app.util.StoragePaths;
import app.util.ThemeJsonParser;

public class MySharePlayerActivityA extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Static, so it is shared by every instance. onCreate clears it and onBackPressed sets it;
     * surfaceCreated does nothing while it is true, so a surface created during exit cannot build
     * a new player.
     */
    public static boolean isExiting = false;
    /**
     * Set false by onPrepared and true by onCompletion.
     */
    public boolean isCompleted;
    public View loadingView;
    public Uri videoUri;
    public TextView startCounterText;
    public ScrollView bottomView;
    public ImageButton fullScreenButton;
    public ImageView backIcon, whatsAppShareIcon, facebookShareIcon, instagramShareIcon, youtubeShareIcon,
            moreShareIcon;
    /**
     * Read from the "video_info" bundle in init. It decides whether the rating counter is bumped
     * and which screen onBackPressed opens.
     */
    public boolean isFromPreview;
    public Bundle videoInfo;
    public MediaPlayer mediaPlayer;
    public SurfaceView videoSurface;
    public ImageButton playPauseButton;
    public SeekBar progressBar;
    /**
     * Tracks whether the info bar and seek bar are shown. Each tap on the surface container flips
     * it and runs the matching slide animation.
     */
    public boolean controlsVisible = true;
    public ImageView playPauseIcon, fullScreenIcon, nextIcon, previousIcon;
    /**
     * Starts empty. When videos exist, init points it at videoList, the same list object, so both
     * names refer to one list.
     */
    public List<VideoItem> playlist = new ArrayList<>();
    /**
     * Index into playlist of the video being played. playNext sets it to -1 only for a moment,
     * just before it wraps to the first video.
     */
    public int currentIndex;
    public RelativeLayout videoSurfaceContainer;
    public LinearLayout infoLayout, shareButtonsLayout;
    public CardView cardView, topCardView;
    public ArrayList<VideoItem> videoList;
    /**
     * Created with the no-arg constructor while the activity is built, so it posts to the main
     * thread's looper. It carries seekBarUpdater and the progress runnables, and onDestroy clears
     * it.
     */
    public Handler handler = new Handler();
    public RecyclerView rvRecomded, LikeRecyclerView;
    public CardView recomdedCardView, lltLikeRecomded;
    public ArrayList<PhotoStoryItem> quasaTixList;
    public ArrayList<PhotoStoryItem> likeList;
    public RelativeLayout centerLayout;
    public TemplateAdapter myRecommendAdapter;
    public LikeAdapter myLikeAdapter;
    public LinearLayoutManager layoutManager, likeLayoutManager;
    public TextView rateFeedbackText;
    public LinearLayout seeAllButton;
    public LinearLayout siv99;
    public TextView containerCounterText;
    public ArrayList<Object> fullAdapterList = new ArrayList<>();
    /**
     * Becomes true on the first back press in the preview flow. A later back press takes the
     * release-and-navigate branch instead of repeating the rating checks.
     */
    public boolean isBackInProgress = false;
    /**
     * When false, loadVideos leaves out rows whose path contains certain folder names; init sets
     * it false before it loads the list.
     */
    public boolean showAllVideos = false;
    public DelegateWrapper delegateWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hides the system UI before super.onCreate and before the content view exists.
        // onWindowFocusChanged repeats the call each time the window regains focus.
        setImmersiveMode();
        isExiting = false;
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.player_content_video_player);
        // The ad view is bound and loadAdIds runs before the config check, because the enabled
        // branch passes natlayoutid to setLayoutCustomNativeAd.
        aperoNativeAdViewa = (AperoNativeAdView) findViewById(R.id.aperoNativeAds);
        loadAdIds();
        // The native ad shows only when the remote flag, defaulting to "on", matches
        // case-insensitively and a network is available; otherwise the ad view is hidden.
        // loadNativeAd checks the same two conditions again.
        if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("native_done_player_on_off", "on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(MySharePlayerActivityA.this)) {
            Logger2.info("AdsSplash", "NATIVE_DONE_PLAYER_ON_OFF : on");
            aperoNativeAdViewa.setLayoutLoading(R.layout.loading_native_medium);
            aperoNativeAdViewa.setLayoutCustomNativeAd(natlayoutid);
            loadNativeAd();
        } else {
            aperoNativeAdViewa.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_DONE_PLAYER_ON_OFF : Off");
        }
        // Registers this instance on the application singleton so that other code can reach the
        // player screen.
        MyApplication.getInstance().sharePlayerActivity = this;
        try {
            // Releases the unity player activity held by the application, if there is one; any
            // failure is only logged, so the share screen still opens.
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Clears the application's cached data, then asks the media scanner to scan
            // StoragePaths.appDir. Both steps are wrapped so that a failure cannot stop the screen
            // from starting.
            MyApplication.getInstance().clearCachedData();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(StoragePaths.appDir));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the application-wide loaded flags and the last-ad key, so those screens reload
        // their state when they are next shown.
        MyApplication.isTemplateLoaded = false;
        MyApplication.isExportLoaded = false;
        MyApplication.isHomeLoaded = false;
        MyApplication.lastAdShownKey = "";
        // bindViews must run before init, because init uses the bound views. setClickListeners
        // runs only when videos were found, so with an empty list the surface callback is never
        // added and no player is created.
        bindViews();
        init();
        if (videoList.size() > 0) {
            setClickListeners();
        }
    }

    /**
     * Shows the elapsed time in formatTime's style; for example, 65000 ms becomes "1.05".
     */
    public final void updateCounter(int currentPosition) {
        startCounterText.setText("" + formatTime(currentPosition));
    }

    public static void openPlayStore(Context context) {
        Uri parse = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), 0).show();
        }
    }

    /**
     * Looks up every view from player_content_video_player. Any id missing from that layout leaves
     * its field null, and the first later use of it throws.
     */
    public final void bindViews() {
        sliderCard = findViewById(R.id.sliderCard);
        videoSurfaceContainer = findViewById(R.id.videoSurfaceContainer);
        infoLayout = findViewById(R.id.llInfo);
        shareButtonsLayout = findViewById(R.id.llShareBtns);
        cardView = findViewById(R.id.cardView);
        topCardView = findViewById(R.id.topCardView);
        centerLayout = findViewById(R.id.llCenter);
        startCounterText = findViewById(R.id.tvVideoStartCounter);
        containerCounterText = findViewById(R.id.tvVideoEndCounter);
        videoSurface = findViewById(R.id.videoSurface);
        loadingView = findViewById(R.id.loading);
        playPauseButton = findViewById(R.id.ibPlayPauseVideo);
        fullScreenButton = findViewById(R.id.ibFullScreen);
        playPauseIcon = findViewById(R.id.ivPlayerPlayPause);
        progressBar = findViewById(R.id.bottom_seekbar);
        previousIcon = findViewById(R.id.ivPlayerPrev);
        nextIcon = findViewById(R.id.ivPlayerNext);
        fullScreenIcon = findViewById(R.id.ivFullScreen);
        backIcon = findViewById(R.id.icBack);
        whatsAppShareIcon = findViewById(R.id.ivVideoShareWhatsApp);
        facebookShareIcon = findViewById(R.id.ivVideoShareFb);
        instagramShareIcon = findViewById(R.id.ivVideoShareInsta);
        youtubeShareIcon = findViewById(R.id.ivVideoShareYoutube);
        moreShareIcon = findViewById(R.id.ivVideoShareMore);
        bottomView = findViewById(R.id.bottomView);
        rvRecomded = findViewById(R.id.rvRecomdedPhotoStorry);
        LikeRecyclerView = findViewById(R.id.rvRecomdedLike);
        recomdedCardView = findViewById(R.id.lltRecomded);
        lltLikeRecomded = findViewById(R.id.lltLikeRecomded);
        rateFeedbackText = findViewById(R.id.txtRateFeedUs);
        seeAllButton = findViewById(R.id.tvSeeAll);
        siv99 = findViewById(R.id.tv99SeeAll);
    }

    public String natid = "";
    public int natlayoutid;

    /**
     * Keeps only the native ad id and the native layout. The banner and interstitial strings are
     * read but not stored.
     */
    public final void loadAdIds() {
        getString(R.string.admod_banner_id);
        natid = getString(R.string.admod_native_id);
        getString(R.string.admod_interstitial_id);
        natlayoutid = R.layout.native_ads_layout;
    }

    /**
     * Sets up the rating bar and see-all links, sizes the video container, loads the saved videos
     * and chooses the starting one, bumps the preview rating counter, and loads both template
     * lists. It shows a blocking dialog when no video is found.
     */
    public final void init() {
        RatingXLHRatingBar bar = findViewById(R.id.ll_container);
        // Starts at five of five stars. The listener opens the store only when the new rating is
        // exactly 5.0, so picking fewer stars does nothing beyond logging.
        bar.setNumStars(5);
        bar.setRating(5.0f);
        bar.setOnRatingChangeListener(new RatingXLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float f, int i) {
                Logger2.debug("MainActivity", "rating:" + f);
                if (f == 5.0f) {
                    openPlayStore(MySharePlayerActivityA.this);
                }
            }
        });
        // Each tap handler here, like most in this class, first increments the application's
        // remainingAdDelay counter before it acts.
        rateFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                openPlayStore(MySharePlayerActivityA.this);
            }
        });
        // Both see-all views open the same activity.
        seeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                Intent intent = new Intent(MySharePlayerActivityA.this, QuasaTixSeeallActivity.class);
                startActivity(intent);
            }
        });
        siv99.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                Intent intent = new Intent(MySharePlayerActivityA.this, QuasaTixSeeallActivity.class);
                startActivity(intent);
            }
        });
        // Must be false before loadVideos runs so that the folder filter applies.
        this.showAllVideos = false;
        videoList = new ArrayList<>();
        videoList.clear();
        // The ABOVE rule is added to the current params, but the fresh LayoutParams built next
        // replace them and lose it, which is why the rule is added again after setLayoutParams.
        RelativeLayout.LayoutParams videoSurfaceContainerParameter = (RelativeLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        videoSurfaceContainerParameter.addRule(RelativeLayout.ABOVE, R.id.llInfo);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Screen width in pixels, used as the container width; the height wraps its content.
        int i = point.x;
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoSurfaceContainer.setLayoutParams(layoutParams2);
        infoLayout.setBackgroundColor(ContextCompat.getColor(MySharePlayerActivityA.this, R.color.music_player_bg_bootom));
        ((RelativeLayout.LayoutParams) videoSurfaceContainer.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.llInfo);
        // loadVideos builds its own folder path from the media store columns, so the argument does
        // not change which rows are chosen.
        loadVideos(StoragePaths.appDir.getAbsolutePath());

        // The intent must carry this bundle; the next line reads from it without a null check.
        videoInfo = getIntent().getBundleExtra("video_info");
        isFromPreview = videoInfo.getBoolean("is_from_preview");
        if (isFromPreview) {
            // Counts videos created through the preview path in the preference
            // "rating_counter_video_create". A stored 0 becomes 1 and any other value is
            // incremented, so a stored 2 becomes 3. onBackPressed compares this count with a
            // remote threshold that defaults to "3".
            MyApplication.getInstance().interstitialCounter = PrefsManager.getInstance(MySharePlayerActivityA.this).getInt("rating_counter_video_create", 0);
            if (MyApplication.getInstance().interstitialCounter == 0) {
                Logger2.debug("ratingDilogCounterVideoCreateTime", " if --> ");
                MyApplication.getInstance().interstitialCounter = 1;
                PrefsManager.getInstance(MySharePlayerActivityA.this).putInt("rating_counter_video_create", 1);
            } else {
                Logger2.debug("ratingDilogCounterVideoCreateTime", " else --> ");
                MyApplication.getInstance().interstitialCounter = MyApplication.getInstance().interstitialCounter + 1;
                PrefsManager.getInstance(MySharePlayerActivityA.this).putInt("rating_counter_video_create", MyApplication.getInstance().interstitialCounter);
            }
        }
        // Chooses the starting video. An index below the size is used as it is; a too-large index
        // falls back to 0 (size 4, index 7 gives 0); a negative index makes get throw
        // IndexOutOfBoundsException, which is caught and also gives 0.
        if (videoList.size() > 0) {
            if (videoInfo != null) {
                playlist = videoList;
                currentIndex = videoInfo.getInt("video_index");
                try {
                    if (currentIndex < playlist.size()) {
                        videoUri = playlist.get(currentIndex).uri;
                    } else {
                        videoUri = playlist.get(0).uri;
                    }
                } catch (IndexOutOfBoundsException e) {
                    videoUri = playlist.get(0).uri;
                    e.printStackTrace();
                }
                isFromPreview = videoInfo.getBoolean("is_from_preview");
            }
        } else {
            // With no videos the dialog cannot be cancelled, and its only button finishes the
            // activity in both branches.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Video Not Found");
            alertDialog.setMessage("No videos found on storage");
            alertDialog.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (videoInfo.getBoolean("is_from_preview", false)) {
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            alertDialog.show();
        }
        // Both template lists load whether or not any video was found.
        loadRecommended();
        loadRandomList();
    }

    // Wraps the default delegate once and reuses the wrapper afterwards.
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegateWrapper == null) {
            delegateWrapper = new DelegateWrapper(super.getDelegate());
        }
        return delegateWrapper;
    }

    /**
     * A back press while the bottom panel is hidden only switches to the panel layout and returns.
     * Otherwise it saves the current track position, marks the screen as exiting, and then chooses
     * between closing this activity and opening the creation or home screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
        if (bottomView != null && bottomView.getVisibility() != View.VISIBLE) {
            setFullScreenLayout();
            return;
        }
        // Saves the playback position and track id only for a valid index and an existing player.
        if (playlist != null && currentIndex >= 0 && currentIndex < playlist.size()) {
            if (mediaPlayer != null) {
                PlayerPrefs.saveLastTrack(MySharePlayerActivityA.this, mediaPlayer.getCurrentPosition(), "" + playlist.get(currentIndex).getId());
            }
        }
        // Set before any branch, so surfaceCreated cannot prepare a new player while the activity
        // is closing.
        isExiting = true;
        if (!isBackInProgress) {
            // First press in the preview flow. If "rating_submit" is "1", it releases the player
            // and navigates. If the remote rating switch is on and the counter equals the
            // threshold, it shows the rating dialog and stays open. Otherwise it releases and
            // navigates.
            if (isFromPreview) {
                isBackInProgress = true;
                try {
                    if (mediaPlayer != null) {
                        pauseVideo(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().isDownloadComplete = true;
                // A stored "1" means the rating was already submitted, so the rating dialog is
                // never offered again.
                if ("1".equals(PrefsManager.getInstance(MySharePlayerActivityA.this).getString("rating_submit", "0"))) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().creationActivity != null) {
                        MyApplication.getInstance().creationActivity.finish();
                    }
                    // When the remote value is "yes" (case-insensitive), back opens the creation
                    // list with the after-create extras; any other value opens the home screen.
                    // Both paths finish this activity after finishing the stored home and creation
                    // activities.
                    if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                        Intent intent = new Intent(MySharePlayerActivityA.this, MyCreation.class);
                        intent.putExtra("is_from_preview", true);
                        intent.putExtra("isAfterCreateVideo", "yes");
                        intent.putExtra("isNotificationAccess", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MySharePlayerActivityA.this, HomeMainActivity.class);
                        intent.putExtra("is_from_preview", true);
                        intent.putExtra("isNotificationAccess", true);
                        startActivity(intent);
                        finish();
                    }
                } else if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("tag_beely_video_aftercreate_backpress_rating_on_off", "on").equalsIgnoreCase("on")
                        && MyApplication.getInstance().interstitialCounter == Integer.parseInt(AppConfig.getInstance(MySharePlayerActivityA.this).getString("tag_beely_video_aftercreate_backpress_rating_counter", "3"))) {
                    // Reached when the remote switch is on and interstitialCounter equals the
                    // parsed threshold; with the default "3", the third created video shows the
                    // dialog. A threshold string that is not a number makes Integer.parseInt throw
                    // here. The player keeps its state, and the next back press takes the
                    // isBackInProgress branch.
                    RatingDialog ratingDialog = new RatingDialog(MySharePlayerActivityA.this, 1);
                    ratingDialog.show();
                } else {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().creationActivity != null) {
                        MyApplication.getInstance().creationActivity.finish();
                    }
                    if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                        Intent intent = new Intent(MySharePlayerActivityA.this, MyCreation.class);
                        intent.putExtra("is_from_preview", true);
                        intent.putExtra("isAfterCreateVideo", "yes");
                        intent.putExtra("isNotificationAccess", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MySharePlayerActivityA.this, HomeMainActivity.class);
                        intent.putExtra("is_from_preview", true);
                        intent.putExtra("isNotificationAccess", true);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                finish();
            }
        } else {
            // Second press after isBackInProgress was set. It releases the player; if no unity
            // activity is registered, it starts that activity with NEW_TASK|CLEAR_TOP and returns.
            // If that launch throws, it falls through to the same creation or home navigation as
            // the preview path.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            UnityPlayerMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (isFromPreview) {
                Logger2.debug("MediaPlayerErr", "isFromPriview");
                if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                    Intent intent = new Intent(MySharePlayerActivityA.this, MyCreation.class);
                    intent.putExtra("is_from_preview", true);
                    intent.putExtra("isAfterCreateVideo", "yes");
                    intent.putExtra("isNotificationAccess", true);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MySharePlayerActivityA.this, HomeMainActivity.class);
                    intent.putExtra("is_from_preview", true);
                    intent.putExtra("isNotificationAccess", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                finish();
            }
        }
        // Reached on every path except the two early returns above, the panel switch and the unity
        // launch.
        AppOpenManager.getInstance().M(false);
    }

    /**
     * The share icons and back icon go to this class's onClick; the other controls get their own
     * listeners. The surface callback is registered last, so surfaceCreated, and with it player
     * preparation, follows once the surface exists.
     */
    public final void setClickListeners() {
        whatsAppShareIcon.setOnClickListener(this);
        facebookShareIcon.setOnClickListener(this);
        instagramShareIcon.setOnClickListener(this);
        youtubeShareIcon.setOnClickListener(this);
        moreShareIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shouldAutoPlay starts out false, so the first video waits for a tap; once next
                // or previous is pressed, every later onPrepared starts playback.
                shouldAutoPlay = true;
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                playNext();
            }
        });
        previousIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldAutoPlay = true;
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                playPrevious();
            }
        });
        fullScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                if (bottomView.getVisibility() == View.VISIBLE) {
                    setSmallPlayerLayout();
                } else {
                    setFullScreenLayout();
                }
            }
        });
        videoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // A tap hides the visible button, or shows it and posts a hide 3000 ms later.
                if (playPauseButton.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                } else {
                    playPauseButton.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playPauseButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                if (bottomView.getVisibility() == View.VISIBLE) {
                    setSmallPlayerLayout();
                }
            }
        });
        // The seek bar counts in 10 ms steps: preparePlayer sets max to duration/10, so a 125000
        // ms video gives max 12500, and a released thumb at 6000 calls seekTo(60000).
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the latest value for onStopTrackingTouch and posts seekBarUpdater after
                // every change, including changes the updater makes itself.
                this.progress = progress;
                scheduleSeekUpdate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic updates while the user drags, so they cannot move the thumb
                // away from the finger.
                handler.removeCallbacks(seekBarUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Assumes a player exists; after the seek, positionUpdater restarts the
                // elapsed-time label.
                mediaPlayer.seekTo(progress * 10);
                progressBar.setProgress(progress);
                startCounterText.post(positionUpdater);
            }
        });
        // Taps on the container slide the info bar out or in. It becomes GONE only when the
        // slide-out ends, and it is shown again with the seek bar when the slide-in ends.
        videoSurfaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                if (controlsVisible) {
                    controlsVisible = false;
                    progressBar.setVisibility(View.GONE);
                    Animation slideOutAnim = AnimationUtils.loadAnimation(MySharePlayerActivityA.this.getApplicationContext(), R.anim.slide_out_bottom);
                    infoLayout.startAnimation(slideOutAnim);
                    slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            infoLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    controlsVisible = true;
                    Animation slideInAnim = AnimationUtils.loadAnimation(MySharePlayerActivityA.this.getApplicationContext(), R.anim.slide_in_bottom);
                    infoLayout.startAnimation(slideInAnim);
                    slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            infoLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }
        });
        // The button and the icon both toggle playback. They call the two toggle methods, which
        // differ only in the order they refresh the two icons.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                togglePlayPause(MySharePlayerActivityA.this);
            }
        });
        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                togglePlaybackIcon(MySharePlayerActivityA.this, playPauseIcon);
            }
        });
        videoSurface.getHolder().addCallback(this);
    }

    /**
     * Shows the bottom panel with the share buttons, hides the seek bar and info bar, and fits the
     * video into a box of toPx(500) by toPx(250). If that box were 1000x500 px (ratio 2.0), a
     * 1920x1080 video (ratio 1.78) would be height-bound, at 888x500, and a 1080x1920 video would
     * be 281x500. The container takes the same size.
     */
    public final void setFullScreenLayout() {
        ViewGroup.MarginLayoutParams cardViewMarginLayoutParameter = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        cardViewMarginLayoutParameter.setMargins(0, 40, 0, 0);
        cardView.requestLayout();
        cardView.setCardBackgroundColor(Color.TRANSPARENT);

        ViewGroup.MarginLayoutParams topCardViewMarginLayoutParameter = (ViewGroup.MarginLayoutParams) topCardView.getLayoutParams();
        topCardViewMarginLayoutParameter.setMargins(36, 36, 36, 36);
        topCardView.requestLayout();
        topCardView.setCardBackgroundColor(getResources().getColor(R.color.color_base_background_card));

        fullScreenIcon.setImageResource(R.drawable.icon_player_fullscreen);
        progressBar.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        shareButtonsLayout.setVisibility(View.VISIBLE);
        // Needs a non-null player. A video height of 0 makes the ratio Infinity, which gives width
        // max and height 0, or NaN when the width is also 0, which gives width 0.
        float aspectRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        int maxWidth = DimensionUtils.toPx(500);
        int maxHeight = DimensionUtils.toPx(250);

        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
        // A video wider than the box ratio is bound by width; otherwise it is bound by height.
        // Either way the whole frame fits without cropping.
        if (aspectRatio > (float) maxWidth / maxHeight) {
            lp.width = maxWidth;
            lp.height = (int) (maxWidth / aspectRatio);
        } else {
            lp.width = (int) (maxHeight * aspectRatio);
            lp.height = maxHeight;
        }
        videoSurface.setLayoutParams(lp);

        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        containerLp.width = lp.width;
        containerLp.height = lp.height;
        videoSurfaceContainer.setLayoutParams(containerLp);
    }

    /**
     * Each share icon sets shareLaunched and calls AppOpenManager.getInstance().M(true) before leaving the
     * app. onResume undoes the call 2 s after returning.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivVideoShareWhatsApp:
                shareLaunched = true;
                MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                shareVideo(getResources().getString(R.string.whatsapp_package),
                        getResources().getString(R.string.whatsapp));
                break;
            case R.id.ivVideoShareFb:
                MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
                shareLaunched = true;
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                shareVideo(getResources().getString(R.string.facebook_package),
                        getResources().getString(R.string.facebook));
                break;
            case R.id.ivVideoShareInsta:
                shareLaunched = true;
                MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                shareVideo(getResources().getString(R.string.instagram_package),
                        getResources().getString(R.string.instagram));
                break;
            case R.id.ivVideoShareYoutube:
                shareLaunched = true;
                MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                shareVideo(getResources().getString(R.string.youtube_package),
                        getResources().getString(R.string.youtube));
                break;
            // The "more" action opens the system chooser with no target package, and it does not
            // go through shareVideo.
            case R.id.ivVideoShareMore:
                shareLaunched = true;
                MyApplication.getInstance().sendAnalyticsEvent("Share_SavedVideo", new Bundle());
                AppOpenManager.getInstance().M(true);
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                try {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text) + " https://app.adjust.com/ADJUST_TRACKER_TOKEN?label=SampleApp");
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
                break;
            case R.id.icBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Releases any previous player, then builds a new one and prepares it synchronously on the
     * calling thread, so a large file blocks the UI until prepare returns. The prepared listener
     * is set after prepare() returns; layout and auto-start happen in onPrepared.
     */
    public final void preparePlayer(SurfaceHolder holder) {
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        loadingView.setVisibility(View.VISIBLE);
        try {
            mediaPlayer.setDataSource(this, videoUri);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);

            // The end label uses "%02d.%02d" with whole minutes, so 125000 ms shows "02.05" and
            // 3725000 ms shows "62.05", because hours are not split out.
            final long duration = mediaPlayer.getDuration();

            containerCounterText.setText(String.format("%02d.%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(duration))));
            startCounterText.post(positionUpdater);
            Logger2.info("MAXTIME", "Val : " + mediaPlayer.getDuration() / 10);

            // Progress units are hundredths of a second, matching the seek bar listener, which
            // multiplies by 10 when it seeks.
            progressBar.setMax(mediaPlayer.getDuration() / 10);

            // Whole seconds times 100, in the same units as max: a position of 12345 ms gives
            // 1200, the same spot as 12000 ms.
            progressBar.setProgress((mediaPlayer.getCurrentPosition() / 1000) * 100);
        } catch (IllegalArgumentException e) {
            // Each failure attaches the display, then finishes the activity; all except the
            // IOException case show the can't-play toast. Execution still continues to the
            // setDisplay block below after finish.
            e.printStackTrace();
            mediaPlayer.setDisplay(holder);
            Toast.makeText(this, getString(R.string.cant_play_vdo), 1).show();
            finish();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            mediaPlayer.setDisplay(holder);
            Toast.makeText(this, getString(R.string.cant_play_vdo), 1).show();
            finish();
        } catch (IOException e3) {
            e3.printStackTrace();
            mediaPlayer.setDisplay(holder);
            finish();
        } catch (SecurityException e4) {
            e4.printStackTrace();
            mediaPlayer.setDisplay(holder);
            Toast.makeText(this, getString(R.string.cant_play_vdo), 1).show();
            finish();
        } catch (NullPointerException e5) {
            Logger2.error("EXCEPTION ", " NullPointerException " + e5.getMessage());
            e5.printStackTrace();
            mediaPlayer.setDisplay(holder);
            Toast.makeText(this, getString(R.string.cant_play_vdo), 1).show();
            finish();
        }
        // Attaches the surface and sets the pause image. Errors are only logged, because the
        // player may already be unusable after a failed prepare.
        try {
            mediaPlayer.setDisplay(holder);
            playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first creation it prepares a new player. When the surface is created again, for example
     * on returning from the background, it reattaches the existing player without preparing it
     * again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isExiting) {
            if (mediaPlayer == null) {
                preparePlayer(holder);
                mediaPlayer.setDisplay(holder);
            } else {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int w, int h) {
    }

    /**
     * Clears surfaceAlive and wakes any thread waiting on this activity's monitor; the nested
     * synchronized block re-enters the same lock. The player is then paused and detached so that
     * it does not render to a destroyed surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            surfaceAlive = false;
            synchronized (this) {
                notifyAll();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * reset then release, then clearing the field, so later null checks see that no player exists.
     */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hides the bottom panel and share buttons, shows the seek bar and info bar, and fits the
     * video into centerLayout's measured size. With a 1080x1600 center (ratio 0.675), a 1920x1080
     * video (ratio 1.78) becomes 1080x607. Before centerLayout has been measured its sizes are 0,
     * and the surface gets a zero size.
     */
    public final void setSmallPlayerLayout() {
        ViewGroup.MarginLayoutParams cardViewMarginLayoutParameter = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        cardViewMarginLayoutParameter.setMargins(0, 0, 0, 0);
        cardView.requestLayout();
        cardView.setCardBackgroundColor(Color.TRANSPARENT);

        ViewGroup.MarginLayoutParams topCardViewMarginLayoutParameter = (ViewGroup.MarginLayoutParams) topCardView.getLayoutParams();
        topCardViewMarginLayoutParameter.setMargins(0, 0, 0, 0);
        topCardView.requestLayout();
        topCardView.setCardBackgroundColor(Color.TRANSPARENT);
        fullScreenIcon.setImageResource(R.drawable.icon_player_small);
        bottomView.setVisibility(View.GONE);
        shareButtonsLayout.setVisibility(View.GONE);

        fullScreenButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        float aspectRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        int centerLayoutWidth = centerLayout.getMeasuredWidth();
        int centerLayoutHeight = centerLayout.getMeasuredHeight();
        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
        if (aspectRatio > ((float) centerLayoutWidth / (float) centerLayoutHeight)) {
            lp.width = centerLayoutWidth;
            lp.height = (int) (centerLayoutWidth / aspectRatio);
        } else {
            lp.width = (int) (centerLayoutHeight * aspectRatio);
            lp.height = centerLayoutHeight;
        }
        videoSurface.setLayoutParams(lp);

        RelativeLayout.LayoutParams relativeLayoutParameter = (RelativeLayout.LayoutParams) videoSurfaceContainer.getLayoutParams();
        relativeLayoutParameter.width = lp.width;
        relativeLayoutParameter.height = lp.height;
        videoSurfaceContainer.setLayoutParams(relativeLayoutParameter);
    }

    /**
     * Reports activity-level touches as not consumed; clicks on child views are not affected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Hides the loading view and lays the surface out for whichever mode the bottom panel shows.
     * It starts playback only if shouldAutoPlay is set, and it installs the completion listener.
     * It then shows the button with the play image and hides it after 3000 ms.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        loadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);
        isCompleted = false;
        if (bottomView.getVisibility() == View.VISIBLE) {
            setFullScreenLayout();
        } else {
            setSmallPlayerLayout();
        }
        if (shouldAutoPlay) mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(this);
        playPauseButton.setImageResource(R.drawable.ic_icon_play);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseIcon.setImageResource(R.drawable.ic_icon_play);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playPauseButton.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
    }

    /**
     * playCurrentVideo reloads the same index rather than the next one, so a finished video
     * replays from the start, starting on its own only when shouldAutoPlay is set.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isCompleted = true;
        playCurrentVideo();
    }

    /**
     * Updates the elapsed-time label once a second while the player is playing. When playback
     * stops it removes itself, so every play or seek must post it again.
     */
    public Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                updateCounter(currentPosition);
                startCounterText.postDelayed(this, 1000);
            } else {
                startCounterText.removeCallbacks(this);
            }
        }
    };

    /**
     * Saves the play state under the current video id and prepares the video at currentIndex on
     * the existing surface. An index outside the playlist throws here.
     */
    public final void playCurrentVideo() {
        long currentId = playlist.get(currentIndex).getId();
        PlayerPrefs.savePlayState(MySharePlayerActivityA.this, true, "" + currentId);
        videoUri = playlist.get(currentIndex).getUri();
        preparePlayer(videoSurface.getHolder());
    }

    /**
     * Fills videoList, newest first, with saved videos that still exist on disk. Content URIs are
     * built from each row id, and any exception leaves the list holding only the rows read so far.
     */
    public void loadVideos(String folder) {
        videoList.clear();
        videoList = new ArrayList<>();
        Uri collection;
        // From Q the external volume is queried by name; older versions use the legacy external
        // content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(
                    MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        // Columns read from the media store
        String[] PROJECTION_STUFF = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.DATE_ADDED
        };
        String path;
        String selection;
        // From Q rows are matched on RELATIVE_PATH ("Movies/<app folder>"); older versions match
        // the absolute DATA path under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = MediaStore.MediaColumns.RELATIVE_PATH + " like ? ";
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = MediaStore.MediaColumns.DATA + " like ? ";
        }
        // Wrapped in % on both sides, so the match is a substring match and also matches
        // subfolders or longer names that contain the path.
        String[] selectionWithFolder = {"%" + path + "%"};
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC";
        // try-with-resources closes the cursor. A null cursor makes getColumnIndexOrThrow throw,
        // which the catch below absorbs, leaving the list empty.
        try (Cursor cursor = getContentResolver().query(
                collection,
                PROJECTION_STUFF,
                selection,
                selectionWithFolder,
                sortOrder
        )) {
            // Cache column indices.
            int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow
                            (MediaStore.Images.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                // Get values of columns for a given video.
                long id = cursor.getLong(idColumn);
                cursor.getString(nameColumn);
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                String Path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String Name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                long Id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                // Rows whose file no longer exists on disk are skipped, even though the media
                // store still lists them.
                if (new File(Path).exists()) {
                    if (showAllVideos) {
                        videoList.add(new VideoItem(contentUri, Id, Name));
                    } else {
                        // Without showAllVideos, a path that contains any of these four folder
                        // names is dropped, and every other path is added.
                        if (Path.contains("VideoCommunityDir")) {
                        } else if (Path.contains("MbitInstaSaver")) {
                        } else if (Path.contains(getString(R.string.whatsapp_download_saver))) {
                        } else if (Path.contains("Mbit Facebook Downloader")) {
                        } else {
                            videoList.add(new VideoItem(contentUri, Id, Name));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Hides the system UI again each time focus returns, for example after a dialog or the share
     * sheet closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Refreshes the seek bar every 100 ms while playing, in the same whole-second-times-100 units
     * as preparePlayer, and stops when playback stops.
     */
    public Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressBar.setProgress((mediaPlayer.getCurrentPosition() / 1000) * 100);
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Posts seekBarUpdater after 100 ms without removing any earlier post; onResume removes
     * pending posts before it calls this.
     */
    public void scheduleSeekUpdate() {
        handler.postDelayed(seekBarUpdater, 100);
    }

    public final void updateButtonIcon(Context context, ImageButton playPauseButton) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_icon_play);
            }
        }
    }

    /**
     * Pauses or starts the player. On start it restarts the time label and runs a progress
     * refresher; runOnUiThread runs it at once on the main thread, and it reposts itself every 100
     * ms through handler while playback continues. Both icons are then refreshed from isPlaying.
     */
    public final void togglePlaybackIcon(Context context, ImageView view) {
        final MediaPlayer currentMediaPlayer = mediaPlayer;
        if (currentMediaPlayer != null) {
            if (currentMediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                startCounterText.post(positionUpdater);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.postDelayed(this, 100);
                        }
                        try {
                            if (progressBar != null) {
                                progressBar.setProgress((mediaPlayer.getCurrentPosition() / 1000) * 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            updateIconView(context, playPauseIcon);
            updateButtonIcon(context, playPauseButton);
        }
    }

    public final void updateIconView(Context context, ImageView playPauseIcon) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
            } else {
                playPauseIcon.setImageResource(R.drawable.ic_icon_play);
            }
        }
    }

    /**
     * Pauses only a playing player; the button image is refreshed in both cases. onBackPressed
     * uses it before it leaves.
     */
    public void pauseVideo(Context context) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            updateButtonIcon(context, playPauseButton);
        }
    }

    /**
     * Same as togglePlaybackIcon, but it refreshes the button image before the icon image.
     */
    public void togglePlayPause(Context context) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                startCounterText.post(positionUpdater);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.postDelayed(this, 100);
                        }
                        try {
                            if (progressBar != null) {
                                progressBar.setProgress((mediaPlayer.getCurrentPosition() / 1000) * 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            updateButtonIcon(context, playPauseButton);
            updateIconView(context, playPauseIcon);
        }
    }

    /**
     * Moves to the next video and wraps around: with 3 videos at index 2, the index becomes -1 and
     * the recursive call then plays index 0. An empty playlist finishes the activity. Any
     * exception, such as a null player when the position is saved, is only logged.
     */
    public void playNext() {
        try {
            if (playlist != null) {
                if (playlist.size() == 0) {
                    finish();
                    return;
                }
                // The recursive call arrives with index -1, so it skips saving the position.
                if (currentIndex >= 0 && currentIndex < playlist.size()) {
                    playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
                    PlayerPrefs.saveLastTrack(MySharePlayerActivityA.this, mediaPlayer.getCurrentPosition(), "" + playlist.get(currentIndex).getId());
                }
            }
            if (currentIndex + 1 < playlist.size()) {
                currentIndex++;
                playCurrentVideo();
            } else {
                currentIndex = -1;
                playNext();
            }
            playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the previous video and wraps: with 3 videos at index 0, it plays index 2. Unlike
     * playNext, the position is saved only when a player exists.
     */
    public void playPrevious() {
        try {
            if (playlist != null) {
                if (playlist.size() == 0) {
                    finish();
                    return;
                }
                if (currentIndex >= 0 && currentIndex < playlist.size() && mediaPlayer != null) {
                    PlayerPrefs.saveLastTrack(MySharePlayerActivityA.this, mediaPlayer.getCurrentPosition(), "" + playlist.get(currentIndex).getId());
                }
            }
            if (currentIndex - 1 >= 0) {
                currentIndex--;
                playCurrentVideo();
            } else {
                currentIndex = playlist.size() - 1;
                playCurrentVideo();
            }
            playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as "h.m.ss", dropping hours when there are none: 65000 gives "1.05", 0
     * gives "0.00", and 3725000 gives "1.2.05", because minutes are not zero-padded.
     */
    public String formatTime(long milliseconds) {
        int hours = (int) (milliseconds / 3600000);
        int minutes = (int) (milliseconds % 3600000) / 60000;
        int seconds = (int) ((milliseconds % 60000) / 1000);
        return (hours > 0 ? hours + "." : "") + minutes + "." + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA; a NameNotFoundException means the package is not
     * installed.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the current video URI with subject and text through the chooser. A given package that
     * is installed limits the chooser to that app; one that is missing shows a long "please
     * install" toast with appName (duration 1 is LENGTH_LONG) and nothing is shared. A null
     * package opens the unrestricted chooser.
     */
    public void shareVideo(String packageName, String appName) {
        Logger2.info("SHAREP", "path : " + videoUri + " p : " + packageName + " a : " + appName);
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                playPauseIcon.setImageResource(R.drawable.ic_icon_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.share_text) + " https://app.adjust.com/ADJUST_TRACKER_TOKEN?label=SampleApp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // Lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isPackageInstalled(packageName, this)) {
                shareIntent.setPackage(packageName);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
                return;
            }
            Toast.makeText(getApplicationContext(),
                    getString(R.string.please_install) + " " + appName, 1).show();
            return;
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
    }

    /**
     * The existing comment covers the share timer. After any pause with a player present, it seeks
     * to savedPosition and starts playback whether or not the video was playing before. It removes
     * pending updater posts before reposting so that chains are not duplicated, then makes the
     * icons match the real state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Two seconds after returning from a share, AppOpenManager.getInstance().M(false) is called,
        // reversing the call made when the share was launched.
        if (shareLaunched) {
            shareLaunched = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppOpenManager.getInstance().M(false);
                }
            }, 2000);
        }
        try {
            if (mediaPlayer != null && wasPaused) {
                Logger2.debug("Mycreation ", "   onResume if = " + wasPaused);
                if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                mediaPlayer.seekTo(savedPosition);
                mediaPlayer.start();
                startCounterText.removeCallbacks(positionUpdater);
                startCounterText.post(positionUpdater);
                handler.removeCallbacks(seekBarUpdater);
                scheduleSeekUpdate();
            }
            if (playPauseIcon != null && playPauseIcon.getVisibility() == View.GONE) {
                playPauseIcon.setVisibility(View.VISIBLE);
            }
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                playPauseButton.setImageResource(R.drawable.ic_icon_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the player and records its position for onResume. The second block covers the screen
     * turning off: it also resets both icons to play, and it catches IllegalStateException from a
     * player in a bad state.
     */
    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        Logger2.debug("Mycreation ", "onPause");
        if (mediaPlayer != null) {
            wasPaused = true;
            Logger2.debug("Mycreation ", "onPause if");
            mediaPlayer.pause();
            savedPosition = mediaPlayer.getCurrentPosition();
        }
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isInteractive() && mediaPlayer != null) {
                wasPaused = true;
                Logger2.debug("Mycreation ", "onPause if");
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                playPauseButton.setImageResource(R.drawable.ic_icon_play);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending handler post before releasing, so that no progress runnable touches the
     * released player; positionUpdater stops on its own once mediaPlayer is null.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Playback position in milliseconds, saved in onPause and restored by seekTo in onResume.
     */
    public int savedPosition;
    public boolean wasPaused = false;
    /**
     * Cleared in surfaceDestroyed, under the monitor that waiting threads are notified on.
     */
    public boolean surfaceAlive;
    /**
     * Decides whether onPrepared starts playback; the next and previous taps set it.
     */
    public boolean shouldAutoPlay = false;
    /**
     * Set by each share action and cleared by onResume once it has scheduled the delayed
     * AppOpenManager call.
     */
    public boolean shareLaunched = false;

    public void setImmersiveMode() {
        try {
            MyApplication.getInstance().hideSystemUi(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download callbacks map onto the row updaters; progress arrives as a long and is passed on as
     * a float.
     */
    public void onDownloadStart(String name) { resetItemProgress(name); }
    public void onDownloadStarted(String name) { resetItemProgress(name); }
    public void onDownloadProgress(String name, long progress) { updateItemProgress(name, progress); }
    public void onDownloadComplete(int type, String name) { resetItemState(type, name); }
    public void onDownloadError(String name) { stopItemProgress(name); }

    /**
     * Marks a template as downloading with progress 0 in both lists and shows its progress view.
     * Only indices between the first and last visible positions are checked, so a row that is off
     * screen keeps its old model flags. Names match case-insensitively.
     */
    public void resetItemProgress(String animFileName) {
        if (myRecommendAdapter != null) {
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        // Guards against visible positions that are past the end of the list.
                        if (quasaTixList.size() > i) {
                            if (quasaTixList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                quasaTixList.get(i).setDownloading(true);
                                quasaTixList.get(i).setDownloaded(false);
                                quasaTixList.get(i).setProgress(0);
                                // A null holder means the row is not bound right now; the model is
                                // still updated, and the adapter is not notified.
                                TemplateAdapter.TemplateViewHolder holder =
                                        (TemplateAdapter.TemplateViewHolder) rvRecomded.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setProgress(0.0f);
                                    holder.progressView.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (myLikeAdapter != null) {
            if (likeLayoutManager != null) {
                int firstVisiblePosition = likeLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = likeLayoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (likeList.size() > i) {
                            if (likeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                likeList.get(i).setDownloading(true);
                                likeList.get(i).setDownloaded(false);
                                likeList.get(i).setProgress(0);
                                LikeAdapter.LikeViewHolder holder =
                                        (LikeAdapter.LikeViewHolder) LikeRecyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setProgress(0.0f);
                                    holder.progressView.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setupLikeRecycler() {
        // Item size is (screen width − 86 dp) / 2.5, which shows about two and a half items. For
        // example, a 1080 px screen at 3x density gives (1080 − 258) / 2.5 = 328.
        int finalSize = (int) ((DisplayUtils.getScreenWidth(MySharePlayerActivityA.this) - DisplayUtils.dpToPx(MySharePlayerActivityA.this, 86.0f)) / 2.5);
        likeLayoutManager = new LinearLayoutManager(MySharePlayerActivityA.this, LinearLayoutManager.HORIZONTAL, false);
        myLikeAdapter = new LikeAdapter(MySharePlayerActivityA.this, finalSize);
        LikeRecyclerView.setLayoutManager(likeLayoutManager);
        LikeRecyclerView.setAdapter(myLikeAdapter);
    }

    public final void setupQuasaTixRecycler() {
        int finalSize = (int) ((DisplayUtils.getScreenWidth(MySharePlayerActivityA.this) - DisplayUtils.dpToPx(MySharePlayerActivityA.this, 86.0f)) / 2.5);
        layoutManager = new LinearLayoutManager(MySharePlayerActivityA.this, LinearLayoutManager.HORIZONTAL, false);
        myRecommendAdapter = new TemplateAdapter(MySharePlayerActivityA.this, finalSize);
        rvRecomded.setLayoutManager(layoutManager);
        rvRecomded.setAdapter(myRecommendAdapter);
    }

    /**
     * Sets each like item's downloaded flag from file existence. "particle" items in "with_img"
     * mode need the main, image, effect and config files; other particle modes need main, effect
     * and config; any other type needs audio and main. An exception from a path counts as not
     * downloaded.
     */
    public final void refreshLikeItems() {
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).getType().equalsIgnoreCase("particle")) {
                if (likeList.get(i).getMode().equalsIgnoreCase("with_img")) {
                    try {
                        if (new File(likeList.get(i).getMainPath()).exists() && new File(likeList.get(i).getImagePath()).exists() && new File(likeList.get(i).getEffectPath()).exists() && new File(likeList.get(i).getConfigPath()).exists()) {
                            likeList.get(i).setDownloaded(true);
                        } else {
                            likeList.get(i).setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        likeList.get(i).setDownloaded(false);
                    }
                } else {
                    try {
                        if (new File(likeList.get(i).getMainPath()).exists() && new File(likeList.get(i).getEffectPath()).exists() && new File(likeList.get(i).getConfigPath()).exists()) {
                            likeList.get(i).setDownloaded(true);
                        } else {
                            likeList.get(i).setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        likeList.get(i).setDownloaded(false);
                    }
                }
            } else {
                try {
                    if (new File(likeList.get(i).getAudioPath()).exists() && new File(likeList.get(i).getMainPath()).exists()) {
                        likeList.get(i).setDownloaded(true);
                    } else {
                        likeList.get(i).setDownloaded(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    likeList.get(i).setDownloaded(false);
                }
            }
        }
    }

    /**
     * Same file-existence rules as refreshLikeItems, applied to the recommended list.
     */
    public final void refreshQuasaTixItems() {
        for (int i = 0; i < quasaTixList.size(); i++) {
            if (quasaTixList.get(i).getType().equalsIgnoreCase("particle")) {
                if (quasaTixList.get(i).getMode().equalsIgnoreCase("with_img")) {
                    try {
                        if (new File(quasaTixList.get(i).getMainPath()).exists() && new File(quasaTixList.get(i).getImagePath()).exists() && new File(quasaTixList.get(i).getEffectPath()).exists() && new File(quasaTixList.get(i).getConfigPath()).exists()) {
                            quasaTixList.get(i).setDownloaded(true);
                        } else {
                            quasaTixList.get(i).setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        quasaTixList.get(i).setDownloaded(false);
                    }
                } else {
                    try {
                        if (new File(quasaTixList.get(i).getMainPath()).exists() && new File(quasaTixList.get(i).getEffectPath()).exists() && new File(quasaTixList.get(i).getConfigPath()).exists()) {
                            quasaTixList.get(i).setDownloaded(true);
                        } else {
                            quasaTixList.get(i).setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        quasaTixList.get(i).setDownloaded(false);
                    }
                }
            } else {
                try {
                    if (new File(quasaTixList.get(i).getAudioPath()).exists() && new File(quasaTixList.get(i).getMainPath()).exists()) {
                        quasaTixList.get(i).setDownloaded(true);
                    } else {
                        quasaTixList.get(i).setDownloaded(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    quasaTixList.get(i).setDownloaded(false);
                }
            }
        }
    }

    /**
     * Loads the "randomlist" templates, shuffles them so each visit shows a new order, marks which
     * ones are already downloaded, then builds the horizontal list. Missing JSON or any exception
     * hides the card.
     */
    public final void loadRandomList() {
        try {
            String jsonString = AssetFileStore.readQuasaTixModelJson("randomlist");
            if (jsonString != null) {
                likeList = AssetFileStore.parseTransitionItems(jsonString, MySharePlayerActivityA.this, "1");
                Collections.shuffle(likeList);
                refreshLikeItems();
                setupLikeRecycler();
            } else {
                lltLikeRecomded.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            lltLikeRecomded.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Loads templates for the category named in remote config, "Reels" by default or when reading
     * the config throws. Missing JSON or a parse failure hides the recommended card.
     */
    public final void loadRecommended() {
        String TAG;
        try {
            TAG = AppConfig.getInstance(MySharePlayerActivityA.this).getString("recommanded_category", "Reels");
        } catch (Exception e) {
            TAG = "Reels";
            e.printStackTrace();
        }
        try {
            String jsonString = AssetFileStore.readQuasaTixModelJson(TAG);
            if (jsonString != null) {
                quasaTixList = new ArrayList<>();
                quasaTixList.clear();
                quasaTixList = AssetFileStore.parseTransitionItems(jsonString, MySharePlayerActivityA.this, "1");
                refreshQuasaTixItems();
                setupQuasaTixRecycler();
            } else {
                recomdedCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            recomdedCardView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Same visible-range scan as resetItemProgress. It marks the item as downloading and pushes
     * the value, truncated to int, into the progress view; the progress value itself is not stored
     * on the model.
     */
    public void updateItemProgress(String animFileName, float p) {
        if (myRecommendAdapter != null) {
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                Logger2.debug("UpdateProgress", "if :::");
                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (quasaTixList.size() > i) {
                            Logger2.debug("UpdateProgress", "AnimFileName :::" + animFileName);
                            if (quasaTixList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                quasaTixList.get(i).setDownloading(true);
                                quasaTixList.get(i).setDownloaded(false);
                                TemplateAdapter.TemplateViewHolder holder =
                                        (TemplateAdapter.TemplateViewHolder) rvRecomded.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    Logger2.debug("UpdateProgress", " :::" + (int) p);
                                    holder.progressView.setProgress((int) p);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (myLikeAdapter != null) {
            if (likeLayoutManager != null) {
                int firstVisiblePosition = likeLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = likeLayoutManager.findLastVisibleItemPosition();

                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (likeList.size() > i) {
                            if (likeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                likeList.get(i).setDownloading(true);
                                likeList.get(i).setDownloaded(false);

                                LikeAdapter.LikeViewHolder holder =
                                        (LikeAdapter.LikeViewHolder) LikeRecyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setProgress((int) p);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On a failed download it clears both flags, shows the download icon again, and calls
     * notifyItemChanged so that the row rebinds from the model.
     */
    public void stopItemProgress(String animFileName) {
        if (myRecommendAdapter != null) {
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (quasaTixList.size() > i) {
                            if (quasaTixList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                quasaTixList.get(i).setDownloading(false);
                                quasaTixList.get(i).setDownloaded(false);
                                TemplateAdapter.TemplateViewHolder holder =
                                        (TemplateAdapter.TemplateViewHolder) rvRecomded.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                                myRecommendAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }

        if (myLikeAdapter != null) {
            if (likeLayoutManager != null) {
                int firstVisiblePosition = likeLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = likeLayoutManager.findLastVisibleItemPosition();

                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (likeList.size() > i) {
                            if (likeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                likeList.get(i).setDownloading(false);
                                likeList.get(i).setDownloaded(false);
                                LikeAdapter.LikeViewHolder holder =
                                        (LikeAdapter.LikeViewHolder) LikeRecyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                                myLikeAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On completion it marks the item as downloaded, hides both the progress view and the download
     * icon, and rebinds the row; the type argument does not change the result.
     */
    public void resetItemState(int type, String animFileName) {
        if (myRecommendAdapter != null) {
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (quasaTixList.size() > i) {
                            if (quasaTixList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                quasaTixList.get(i).setDownloading(false);
                                quasaTixList.get(i).setDownloaded(true);
                                TemplateAdapter.TemplateViewHolder holder =
                                        (TemplateAdapter.TemplateViewHolder) rvRecomded.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                }
                                myRecommendAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
        if (myLikeAdapter != null) {
            if (likeLayoutManager != null) {
                int firstVisiblePosition = likeLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = likeLayoutManager.findLastVisibleItemPosition();

                if (firstVisiblePosition != RecyclerView.NO_POSITION && lastVisiblePosition != RecyclerView.NO_POSITION) {
                    for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                        if (likeList.size() > i) {
                            if (likeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                likeList.get(i).setDownloading(false);
                                likeList.get(i).setDownloaded(true);
                                LikeAdapter.LikeViewHolder holder =
                                        (LikeAdapter.LikeViewHolder) LikeRecyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                }
                                myLikeAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }

    public AperoNativeAdView aperoNativeAdViewa;
    public CardView sliderCard;

    /**
     * Checks the same remote flag and network as onCreate before it loads. On failure it calls
     * itself again with no delay or retry limit, so loading repeats while both conditions hold.
     */
    public void loadNativeAd() {
        if (AppConfig.getInstance(MySharePlayerActivityA.this).getString("native_done_player_on_off", "on").equalsIgnoreCase("on")
                && ThemeJsonParser.isNetworkAvailable(MySharePlayerActivityA.this)) {
            String nativeid;
            // AdConfig.testMode picks between two fixed native ad unit ids.
            if (AdConfig.testMode) {
                nativeid = "ca-app-pub-3940256099942544/2247696110";
            } else {
                nativeid = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
            }
            aperoNativeAdViewa.loadNativeAd(this, nativeid,
                    new NativeAdListener() {
                        @Override
                        public void onAdFailed(AdError2 error) {
                            super.onAdFailed(error);
                            Log.d("NativeAdsFailed", "Failed To Load MyShare And Load Again");
                            loadNativeAd();
                        }

                        @Override
                        public void onAdLoaded(AdLoadResult result) {
                            super.onAdLoaded(result);
                        }

                    });
        } else {
            aperoNativeAdViewa.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_DONE_PLAYER_ON_OFF : Off");
        }
    }

    public NativeAdListener adCallback = new NativeAdListener() {
    };

}
