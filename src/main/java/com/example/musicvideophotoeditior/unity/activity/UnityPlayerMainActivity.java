package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.ThemeLinearLayoutPagerManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import config.AdConfig;
import config.AppConfig;
import config.RewardCallbackHandler;
import adholder.InterstitialAdHolder;
import ads.AdManager;
import ads.NativeAdListener;
import delegate.DelegateWrapper;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.BundleInfo;
import model.Category;
import app.model.PhotoStoryItem;
import model.ThemeItem;

import app.util.FileUtils;
import app.util.Logger2;

import app.particle.CategoryAdapter;
import app.particle.ParticleBundleAdapter;
import app.particle.ParticleBundleAdapter2;
import app.particle.ParticleCategoryAdapter;
import app.particle.PreviewAdapter;

import app.dialog.AdWaitingDialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;
import admodel.AdError2;
import app.util.ThemeJsonParser;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.videoeditor.musicvideo.statusmaker.R;
import java.io.File;
import app.dialog.ExportQualityDialog;
import android.os.Build;
import android.view.LayoutInflater;
import com.facebook.shimmer.ShimmerFrameLayout;
import app.listener.AdLoadCallback;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.annotation.NonNull;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import com.ads.control.admob.AppOpenManager;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evvario.bridge.AndroidPluginClass;
import app.util.AssetFileStore;
import android.util.Log;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropSlideshowActivity;
import org.json.JSONArray;
import ui.DialogHelper;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.Gson;
import adapter.TransitionAdapter;
import app.util.DisplayUtils;
import app.util.PrefsManager;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import android.content.res.Configuration;
import app.dialog.RewardWatermarkDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.view.Window;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.notification.NotificationHelper;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import java.util.Iterator;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Activity that hosts the UnityPlayer and handles view clicks and Unity lifecycle callbacks.
 * Editor UI state and ad state are kept in public fields.
 *
 * Editor screen hosting the Unity player. Its buttons change shared state in MyApplication and
 * send string messages to Unity objects such as "SettingController" and "TemplateLoader".
 *
 * Activity hosting the Unity player screens; it binds the editor panels, drives the frame seek bar
 * and shows the native ad card used while a video is being created.
 *
 * Hosts the Unity player and handles the Android-side work around it: rewarded ads for 1080 export
 * and watermark removal, the download template native ad, and template asset downloads tracked in
 * appConfig.
 *
 * Activity that holds the Unity player and forwards crop results into the Unity scene through
 * UnitySendMessage.
 *
 * Activity that hosts the Unity player. It downloads theme files with progress reporting and
 * passes the chosen song to Unity scenes, sometimes behind an interstitial.
 *
 * Hosts the Unity player together with the native editing panels. Unity and Java talk through
 * UnitySendMessage calls keyed by Unity object and method names. Much of the state lives in
 * MyApplication fields shared with other screens.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    /**
     * These flags are static, so they are shared across instances of this activity and outlive a
     * recreated activity within the same process.
     */
    /**
     * Static, so the value is shared by every instance of this activity and survives the activity
     * being recreated.
     */
    public static boolean interstitialShown;
    public static boolean initialized;
    public ThemeLinearLayoutPagerManager themePagerManager;
    public int actionCode;
    public SeekBar brushSeekBar;
    public RecyclerView categoryRecycler;
    public RadioButton radioOption1;
    public RecyclerView effectRecycler;
    public RadioButton radioOption2;
    public ConstraintLayout androidLayout;
    public boolean fromResumeAd;
    public RadioButton radioOption3;
    public CategoryAdapter categoryTabAdapter;
    public LinearLayout layoutExtra;
    public long lastAdRequestTime;
    public LinearLayout bottomLayout3;
    public long lastAdShownTime;
    public RelativeLayout canvasLayout;
    public RelativeLayout layoutRelative;
    public int clickPosition;
    public AppConfig remoteConfig;
    public ConstraintLayout headerLayout;
    public Activity hostActivity;
    public RecyclerView mainRecycler;
    public ConstraintLayout headerLayout2;
    public InterstitialAdHolder chooseSongInterstitial;
    public RecyclerView filterRecycler;
    public TextView subtitleText;
    public InterstitialAdHolder bannerAdHolder;
    public PreviewAdapter previewAdapter;
    public ImageView previewImage;
    public String lastSelectedSongId;
    public ConstraintLayout mainLayout;
    public TextView countText;
    public LinearLayout textLayout;
    public InterstitialAdHolder resumeInterstitial;
    public LinearLayout toolsLayout;
    public FrameLayout adContainer;
    public Activity adActivity;
    public View overlayView;
    public String clickAction;
    public LinearLayout shareLayout;
    public int adLoadCount;
    public LinearLayout actionLayout;
    public InterstitialAdHolder exitInterstitial;
    public InterstitialAdHolder backInterstitial;
    public InterstitialAdHolder saveInterstitial;
    public NativeAdListener nativeAdListener;
    public RewardedAd rewardedAdOne;
    public ParticleBundleAdapter2 categoryAdapter;
    public AdWaitingDialog adWaitingDialog;
    public BroadcastReceiver networkReceiver;
    public RewardedAd exportRewardedAd;
    public UnityPlayer unityPlayer;
    public LinearLayout bottomBar;
    public boolean isAdLoading;
    public ConstraintLayout containerLayout;
    public LinearLayout bottomContainer;
    public LinearLayout filterLayout;
    public AperoNativeAdView nativeAdView;
    public LinearLayout effectLayout;
    public LinearLayout colorLayout;
    public boolean adShowing;
    public RecyclerView gridRecycler;
    public LinearLayout cropLayout;
    public boolean isNewUser;
    public RecyclerView recyclerViewThird;
    public LinearLayout cropLayout2;
    public ParticleCategoryAdapter particleCategoryAdapter;
    public LinearLayout cropLayout3;
    public ParticleBundleAdapter particleBundleAdapter;
    public LinearLayout cropLayout4;
    public LinearLayout headerLayout3;
    public LinearLayout contentLayout;
    public ConstraintLayout adViewLayout;
    public ConstraintLayout toolbarLayout;
    public RecyclerView audioRecycler;
    public LinearLayout bannerLayout;
    public ConstraintLayout bottomLayout;
    public RecyclerView audioRecyclerView;
    public NativeAd nativeAd;
    public ConstraintLayout bottomMainLayout;
    public NativeAdView nativeAdView2;
    public ConstraintLayout gridContainerLayout;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout addMusicPreviewLayout;
    public RewardCallbackHandler rewardCallbackHandler;
    public LinearLayout bottomLayout2;
    public boolean isExportRunning;
    public boolean editTextAdEligible;
    public LinearLayout colorPickerLayout;
    public RecyclerView transitionRecycler;
    public DelegateWrapper dialogManager;
    public TextView titleText;
    public RecyclerView transitionRecycler2;
    public ThemeItem themeItem;
    public LinearLayout audioLayout;
    public ConstraintLayout quasaTixLayout;
    public LinearLayout backBar;
    public LinearLayout brushLayout;
    public FileUtils fileUtils;
    public LinearLayout filterEffectLayout;
    public boolean isBusy = false;
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public String currentCategory = "";
    public String currentCategory2 = "";
    public boolean enabled = false;
    public String searchQuery = "";
    public int maxProgress = 100;
    public int progress = 0;
    public String defaultQuality = "1";
    /**
     * The default output size is square, 720 x 720, until something else sets these fields.
     */
    public int outputWidth = 720;
    public int outputHeight = 720;
    public int selectedIndex = 0;
    public boolean hasDetails = false;
    public String lastImagePath = "";
    public String currentTemplateName = "";
    public boolean isFiltering = false;
    public ArrayList<PhotoStoryItem> clipItems = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<PhotoStoryItem>> clipsByFolder = new LinkedHashMap<>();
    public String lastTitle = "";
    public boolean isPlaybackPaused = false;
    public boolean isFirstLaunch = false;
    public ArrayList<PhotoStoryItem> fileItems = new ArrayList<>();
    public ArrayList<PhotoStoryItem> transitionItems = new ArrayList<>();
    public boolean adShown = false;
    public String nativeAdId = "";
    public String rewardAdId = "";
    public boolean interShownOnResume = false;
    public boolean adAllowed = false;
    public boolean deeplinkHandled = false;
    public boolean categoriesLoaded = false;
    public boolean exportInProgress = false;
    public boolean isAdShowingFlag = false;
    public boolean isAdLoadedFlag = false;
    public boolean isPermissionGrantedFlag = false;
    public boolean isFlowActiveFlag = false;
    public boolean isPreviewReady = false;
    public long lastClickTime = 0L;
    public boolean isAdDisabled = false;
    public boolean isFilterApplied = false;
    public boolean adsShowing = false;
    public NativeAdListener adCallback;
    /**
     * Delay in milliseconds before the offline redirect: 3000 ms is 3 seconds.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    public boolean isSplashShown;
    public boolean isInterstitialLoaded;
    public RadioButton radioButton;
    /**
     * LinkedHashMap keeps categories in insertion order, so any list built from its keys follows
     * the order the entries were added.
     */
    /**
     * LinkedHashMap keeps its entries in insertion order.
     */
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();
    public LinearLayout linearLayout;
    public ThemeItem appConfig;
    public boolean isAdShown = false;
    public boolean isAdLoaded = false;

    public ConstraintLayout rootLayout;
    public SeekBar seekBar;
    public TextView applyButton;
    public ConstraintLayout constraintLayout;
    public FrameLayout nativeAdContainer;
    public int currentPlaybackPosition;
    public ParticleCategoryAdapter adapter2;
    public LinearLayout backLayout;
    public boolean isPermissionGranted = false;
    public boolean isPending = false;
    public boolean isHandled = false;
    public long downloadedProgress = 0L;
    public boolean isCompleted = false;

    public RelativeLayout bottomBarLayout;
    public ConstraintLayout slideshowPreviewLayout;
    public TextView fullScreenTitle;
    public LinearLayout adContainer2;

    public RecyclerView secondaryRecycler;
    public RecyclerView quasaTixParticleRecycler;

    public boolean isFlagSet;

    public ArrayList<ThemeItem> themeItems = new ArrayList<>();
    public ArrayList<String> keyList = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<ThemeItem>> themeItemMap = new LinkedHashMap<>();
    public ArrayList<ThemeItem> otherThemeItems = new ArrayList<>();

    /**
     * Divisor for the seek bar range in setupSeekBar; it must never be zero or setMax throws
     * ArithmeticException.
     */
    public int mode = 1;
    /**
     * setupSeekBar stores the minimum frame here, not a count of retries.
     */
    public int retryCount = 0;
    public FrameLayout adContainerFrame;
    public boolean isHorizontal;
    /**
     * Holds either the raw notification extra or a JSON string built from the intent extras. It
     * stays "" when neither applies.
     */
    public String outputPath = "";
    public String bannerAdId = "";
    public String interstitialAdId = "";
    public AdWaitingDialog billingHelper;
    public ParticleBundleAdapter filterAdapter;

    public RecyclerView second_main;
    public RadioButton radio1, radio2, radio3;
    public LinearLayout filter_effect, rvThird;
    public ConstraintLayout ok_layout;
    public ArrayList<Category> arrayList = new ArrayList<>();

    public int position_recycleView = 1;

    public int img_width = 720;
    public int img_height = 720;
    public static boolean isUnityLoaded;
    public String old_file_name = "";

    public boolean showAdAfterEditText;
    public int editTextType;
    public String onEditTextNextIntent;
    public AppConfig firebaseRemoteConfig;
    public InterstitialAdHolder interstitialAd_EDTE;
    public Activity a_current;
    public int typeLoadMsg;
    public String filter_temp;
    public boolean isExprtng;

    public boolean isPreviewAvailable = false;
    /**
     * Activity that delivered the last crop result. Modes 0 and 1 finish it, and mode 1 casts it
     * to SampleCropSlideshowActivity unless maxRecentPhotos is exactly 50.
     */
    public Activity pendingActivity;
    /**
     * Read only on the crop path, where it must be non-null and ready before it is shown.
     */
    public InterstitialAdHolder interstitialAd;
    public Activity callerActivity;
    public InterstitialAdHolder backupInterstitialAd;
    public Activity sourceActivity;
    public String selectedPath;
    public int selectedType;
    public boolean isPlayerPaused;
    public RecyclerView themeRecyclerView;
    public boolean isThemeLoaded;
    public LinearLayout topLayout;
    public ParticleBundleAdapter themeAdapter;
    public ConstraintLayout loadingLayout;
    public LinearLayout saveLayout;
    public DelegateWrapper delegateWrapper;
    public ArrayList<Category> categoryList = new ArrayList<>();
    public ArrayList<ThemeItem> themeList = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<ThemeItem>> themeMap = new LinkedHashMap<>();
    public int page = 1;
    public String selectedCategory = "";
    public String categoryId = "1";
    public boolean isDownloading = false;
    public String templateName = "";
    public boolean isSaving = false;
    public boolean isExporting = false;
    public boolean isWatermarkRemoved = false;
	public ParticleBundleAdapter bundleAdapter;
	public int audioSampleRate;
	public Activity clickedActivity;
	public boolean isSaved;
	public LinearLayout optionLayout;
	public LinearLayout toolLayout;
	public LinearLayout menuLayout;
	public DialogHelper dialogHelper;
	public LinearLayout controlLayout;
	public boolean isInitialized = false;
	public int currentProgress = 0;
	public int outputResolution = 720;
	public boolean isPreviewMode = false;
	public boolean isAdShowing = false;
	public boolean isRewardEarned = false;
	public boolean isPaused = false;
	public int selectedIndex2 = 0;
    public boolean processing = false;
    public RadioButton firstRadioButton;
    public RadioButton secondRadioButton;
    public RadioButton thirdRadioButton;
    public RecyclerView categoryRecyclerView;
    public LinearLayout themeLayout;
    public LinearLayout musicLayout;
    public LinearLayout durationLayout;
    public LinearLayout qualityLayout;
    public LinearLayout exportLayout;
    public ArrayList<BundleInfo> bundleList = new ArrayList<>();
    public String currentPath = "";
    public int selectedOption = 1;
    public int selectedPosition = 0;
    public String selectedValue = "1";
    public int videoResolution = 720;
    public TransitionAdapter transitionAdapter;
    public TextView headerTitle;
    public PreviewAdapter adapter;
    public ImageView fullScreenImage;
    public LinearLayout trendingLayout;
    public FrameLayout nativeAdFrame;
    public InterstitialAdHolder premiumAdHolder;
    public ConstraintLayout nativeAdLayout;
    public RecyclerView particleCategoryRecycler;
    public RecyclerView particleRecycler;
    public boolean isFinish = false;
    public boolean isFlowActive = false;

    public static boolean splashHandled;
    public boolean isAdRequested;
    public LinearLayout footerLayout;
    public boolean adLoading = false;
    public boolean isAdOverlayShown;

    public int remoteDelay;
    /**
     * Routing mode for the last crop result, from 0 to 4. Any other value only stores the fields
     * and sends nothing to Unity.
     */
    public int adCounter = 0;
    /**
     * Gate for the crop interstitial. When it is false, the next crop skips the ad and sets it
     * back to true, so only one crop goes through without an ad.
     */
    public boolean adEnabled = false;
    public ConstraintLayout overlayLayout;

    public boolean isAdResumed = false;

    public boolean isThemeApplied = false;
    public boolean isDialogShowing = false;
    public boolean isBackPressed = false;
    public boolean isPause = false;
    public boolean isInitDone = false;
    public ConstraintLayout secondaryLayout, gridOptionsLayout;
    // Set by IntroStartActivity when it opens; nothing reads them.
    public boolean introSkipped, introStarted;

    public boolean isBannerLoaded;
    public boolean adEnabled2 = false;
    public boolean isPreviewShown = false;
    public static boolean redirectPending;
    public int selectedThemePosition;
    public RecyclerView themeRecycler;
    public boolean interstitialAdEligible;
    public boolean chooseSongAdEligible;
    public InterstitialAdHolder editTextInterstitial;
    public String pendingDeeplink;
    public InterstitialAdHolder highFloorInterstitial;
    public ParticleBundleAdapter2 particleBundleAdapter2;
    public BroadcastReceiver broadcastReceiver;
    public boolean splashEnabled;
    public boolean nativeAdShown;
    public RecyclerView textRecycler;
    public LinearLayout orientationLayout;
    public boolean isConnected = false;
    /**
     * Holds a category name, compared against "Favorite", not a numeric position.
     */
    public String currentPosition = "";
    public boolean detailsAvailable = false;
    public String details = "";
    public String selectedFilePath = "";
    public String selectedFileName = "";
    public LinkedHashMap<String, ArrayList<PhotoStoryItem>> clipItemMap = new LinkedHashMap<>();
    public String selectedClipCategory = "";
    public boolean adInFlight = false;
    public boolean dialogShown = false;
    public boolean isAdResume = false;
    public boolean splashRequested = false;
    public boolean flowActive = false;
    public boolean adDismissed = false;
    public long lastTapTime = 0L;
    public boolean templateAdShown = false;


    /**
     * Loads the choose-song interstitial at most once per held instance. It needs the remote flag
     * to be on, fromResumeAd to be true and no holder to exist yet.
     */
    public void showChooseSongInterstitial() {
        // A missing remote key counts as "on" because of the default. The match ignores case, so
        // "ON" or "On" also enable the load.
        if (remoteConfig.getString("inter_choose_song_on_off", "on").equalsIgnoreCase("on") && fromResumeAd && chooseSongInterstitial == null) {
            Logger2.log("AdsSplash", "INTER_CHOOSE_SONG_ON_OFF : On");

            // Test unit in test mode, the real unit otherwise
            String adUnitId = AdConfig.isTestMode
                    ? "ca-app-pub-3940256099942544/1033173712"
                    : "ca-app-pub-0000000000000000/0000000000";

            // Keeping the holder makes later calls skip the load until this field is cleared
            // elsewhere.
            chooseSongInterstitial = AdManager.getInstance().loadInterstitial(this, adUnitId);
        } else {
            Logger2.log("AdsSplash", "INTER_CHOOSE_SONG_ON_OFF : On");

        }
    }

    /**
     * Keeps one rewarded interstitial cached. After each dismissal it loads the next one, so an ad
     * is usually ready for the next premium-theme request.
     */
    public void loadRewardedInterstitialAd() {
        // This check only covers an ad that has finished loading. The field is set in onAdLoaded,
        // so two calls made before that both send a request.
        if (rewardedInterstitialAd != null) {

            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(this, getString(com.videoeditor.musicvideo.statusmaker.R.string.admob_rewared_int_id_for_premium_theme), adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Caching the ad here is what makes the early return above skip further
                        // loads.
                        rewardedInterstitialAd = interstitialAd;

                        MyApplication.getInstance().onAnalyticsEvent("RewardedInt_load", new Bundle());
                        AdConfig.log("RewardedVideoAds", "RewardedInterstitialAd onAdLoaded");

                        // The callback is attached at load time so that show, dismiss and
                        // show-failure are all seen whenever the ad is shown later.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissing the ad clears the remaining ad delay to 0.
                                MyApplication.getInstance().remainingAdDelay = 0;
                                MyApplication.getInstance();
                                // appStartCount is a string flag. It is "0" while this ad is on
                                // screen and goes back to "1" on dismissal or on a show failure.
                                MyApplication.appStartCount = "1";
                                MyApplication.getInstance().onAnalyticsEvent("RewardedInt_close", new Bundle());
                                AdConfig.logEvent("RewardedVideoAds", "RewardedInterstitialAd onAdDismissedFullScreenContent");

                                // The reward is decided at dismissal from isRedirectReady, not
                                // from a reward listener. rewardCallbackHandler must be set before
                                // the ad is shown, or this line throws when it is dismissed.
                                if (isRedirectReady(UnityPlayerMainActivity.this)) {
                                    MyApplication.getInstance().onAnalyticsEvent("RewardedInt_success", new Bundle());
                                    rewardCallbackHandler.onRewarded();
                                } else {
                                    rewardCallbackHandler.onNotRewarded();
                                }

                                // The field must be cleared before the reload. Otherwise the guard
                                // at the top of loadRewardedInterstitialAd returns early and no
                                // new ad is requested.
                                rewardedInterstitialAd = null;
                                loadRewardedInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.getInstance();
                                MyApplication.appStartCount = "1";
                                AdConfig.logEvent("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
                                // The failed ad is dropped, but nothing reloads here. The next
                                // request waits for the next call to loadRewardedInterstitialAd.
                                rewardedInterstitialAd = null;
                                Logger2.log("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToLoad WatchAdDailog");
                                // Only the analytics call is guarded. If it throws, the error is
                                // logged and a different event name is sent instead.
                                try {
                                    MyApplication.getInstance().onAnalyticsEvent("RewardedInt_failed_show", new Bundle());
                                } catch (Exception e) {
                                    Logger2.log("RewardedVideoAds", "Error : " + e.getMessage());
                                    MyApplication.getInstance().onAnalyticsEvent("RewardedInt_dismis_show+", new Bundle());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                MyApplication.getInstance();
                                // Marks that a full-screen ad is currently showing. The dismiss
                                // and show-failure paths reset this to "1".
                                MyApplication.appStartCount = "0";
                                AdConfig.logEvent("RewardedVideoAds", "RewardedInterstitialAd onAdShowedFullScreenContent");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clearing the field on failure lets a later call try the load again,
                        // because the guard only returns when an ad is held.
                        rewardedInterstitialAd = null;
                        Logger2.log("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToLoad WatchAdDailog");
                        // A failure to send this event must not escape the load callback, so it is
                        // caught and replaced by a fallback event.
                        try {
                            MyApplication.getInstance().onAnalyticsEvent("RewardedInt_failed", new Bundle());
                        } catch (Exception e) {
                            Logger2.log("RewardedVideoAds", "Error : " + e.getMessage());
                            MyApplication.getInstance().onAnalyticsEvent("RewardedInt_dismiss", new Bundle());
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Starts the splash ad flow. It must run on a thread with a Looper, normally the main thread,
     * because the offline path creates a Handler with no arguments. Offline, it shows a toast and
     * redirects after SPLASH_TIME_OUT without loading any ad. Online, it requests a high-floor
     * interstitial, kept in bannerAdHolder. When inter_splash_on_off is "on", it also requests a
     * regular splash interstitial, kept in resumeInterstitial. The high-floor ad takes precedence
     * and the regular one is the fallback.
     */
    public void loadSplashInterstitialAd(String apType, String int_ctrDiff, String int_start) {
        Logger2.log("AdsSplash", "LoadInterstitialAdForSplash call");
        if (!ThemeJsonParser.isNetworkAvailable(UnityPlayerMainActivity.this)) {
            Toast.makeText(UnityPlayerMainActivity.this, com.videoeditor.musicvideo.statusmaker.R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

            // Without a connection no ad is loaded; redirect after the splash delay instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs SPLASH_TIME_OUT after the toast, and redirects only if no interstitial
                    // was marked shown and no redirect is pending.
                    if (!isInterstitialShown() && !isRedirectPending()) {

                        // Offline, the on/off value only changes the log line; the redirect below
                        // runs either way.
                        String interOnOff = remoteConfig.getString("inter_splash_on_off", "on");
                        if (interOnOff.equalsIgnoreCase("on")) {

                            Logger2.log("AdsSplash", "No Internet :- INTER_SPLASH_ON_OFF : on");

                        } else {

                            Logger2.log("AdsSplash", "No Internet :- INTER_SPLASH_ON_OFF : Off");
                        }
                        // The redirect is marked pending before navigating, so other paths that
                        // check isRedirectPending() do not navigate a second time.
                        MyApplication.getInstance().isStartupDone = false;
                        setRedirectPending(true);
                        MyApplication.getInstance().isAdOverlayShown = false;
                        Logger2.log("AdsSplash", "No Internet :- postDelayed call and redirect");
                        UnityPlayerMainActivity.this.loadTemplateInterstitial();
                        MyApplication.getInstance().remainingAdDelay = 0;
                        // This routing is repeated in all four redirect paths, so keep the copies
                        // in sync. With accept_privacy_policy at its default "0" and
                        // isSplashEnabled true, LanguageActivity opens. Otherwise a "deeplinkurl"
                        // extra goes to handleDeepLink. Failing that, HomeMainActivity opens,
                        // carrying the "details" extra when hasDetails is true.
                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                        } else {
                            if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                final Intent intentSplash;
                                intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);

                                if (hasDetails(UnityPlayerMainActivity.this)) {
                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                }
                                startActivity(intentSplash);
                            }
                        }
                    } else {
                        Logger2.log("AdsSplash", "No Internet :- postDelayed call but not redirect");
                    }
                }
            }, SPLASH_TIME_OUT);

        } else {

            Logger2.log("AdsSplash", "mAperoAdCallback Initlize");
            // AdConfig.isTestMode selects between two fixed ad unit ids; the regular splash
            // request below uses the same switch.
            String splashAdId = AdConfig.isTestMode
                    ? "ca-app-pub-3940256099942544/103317371222"
                    : "YOUR_SPLASH_HIGH_FLOOR_AD_UNIT_ID";

            bannerAdHolder =  AdManager.getInstance().loadInterstitial(
                    UnityPlayerMainActivity.this,
                    splashAdId,
                    new NativeAdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            isInterstitialLoaded = true;
                        }

                        @Override
                        public void onInterstitialLoad(InterstitialAdHolder ad) {
                            super.onInterstitialLoad(ad);

                            // While adShowing is true the loaded ad is not shown and no redirect
                            // happens; only the resume flag is recorded.
                            if (adShowing) {
                                setInterShownOnResume(UnityPlayerMainActivity.this, true);
                                return;
                            }

                            Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady");

                            // Every show and redirect path checks isRedirectPending() first, and
                            // the redirect paths call setRedirectPending(true) before starting an
                            // activity. So the first path to redirect blocks the others, which
                            // then only log.
                            if (!isRedirectPending()) {
                                Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady Display");
                                setInterShownOnResume(UnityPlayerMainActivity.this, true);
                                setInterstitialShown(true);


                                UnityPlayerMainActivity.this.loadTemplateInterstitial();
                                Logger2.log("AdsSplash", "Int High Floor Show mInterstitialAd Load method ");
                                isInterstitialLoaded = true;
                                // isStartupDone is set to true right before each show in this
                                // flow. onAdDismissed and the offline path set it back to false.
                                MyApplication.getInstance().isStartupDone = true;

                                // adCallback is read when this runs, not when the listener is
                                // built. It is assigned further down, after this request has been
                                // started.
                                AdManager.getInstance().showInterstitial(
                                        UnityPlayerMainActivity.this,
                                        getTemplateAd(UnityPlayerMainActivity.this),
                                        adCallback
                                );
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(AdError2 error) {
                            super.onAdFailedToLoad(error);

                            UnityPlayerMainActivity.setHighFloorFailed(UnityPlayerMainActivity.this, true);
                            // The failure is recorded before the adShowing return, so it is kept
                            // even when nothing else happens here.
                            Logger2.log("AdsSplash", "Int High Floor VBit onAdFailedToLoad AppOpen : " + adAllowed);

                            if (adShowing) return;

                            // adAllowed is set when the regular splash interstitial has loaded,
                            // and isAdShown when it has failed. If that ad is ready, this handler
                            // shows it. If it already failed, this handler redirects. Otherwise it
                            // leaves the decision to that request's callbacks.
                            if (adAllowed) {
                                if (!isRedirectPending()) {

                                    setInterstitialShown(true);
                                    UnityPlayerMainActivity.this.loadTemplateInterstitial();
                                    Logger2.log("AdsSplash", "mInterstitialAd.isReady() ");
                                    isInterstitialLoaded = true;
                                    MyApplication.getInstance().isStartupDone = true;

                                    AdManager.getInstance().showInterstitial(
                                            UnityPlayerMainActivity.this,
                                            getResumeInterstitial(UnityPlayerMainActivity.this),
                                            adCallback
                                    );

                                } else {
                                    Logger2.log("AdsSplash", "Int High Floor Already Redirect So Not Show FullScreen Ads");
                                }

                            } else {
                                // These two flags record that the high-floor request failed. The
                                // regular request's onInterstitialLoad shows its ad only when
                                // deeplinkHandled is true, and its onAdFailedToLoad redirects only
                                // when isAdLoaded is true.
                                deeplinkHandled = true;
                                isAdLoaded = true;
                                Logger2.log("AdsSplash", "Int High Floor App Open Failed, But Splash Int Not Loaded");

                                // isAdLoaded was set just above, so this redirects only when the
                                // regular splash request has already failed. If that request is
                                // still pending, its own failure callback performs the redirect.
                                if (isAdShown && isAdLoaded) {
                                    MyApplication.getInstance().remainingAdDelay = 0;

                                    if (!isRedirectPending()) {
                                        Logger2.log("AdsSplash", "Int High Floor App Redirect from App Open Failed Method");
                                        setRedirectPending(true);
                                        UnityPlayerMainActivity.this.loadTemplateInterstitial();

                                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                                        } else {

                                            if (getIntent().hasExtra("deeplinkurl")) {
                                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                                            } else {
                                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                                // The failure event name depends on whether a
                                                // "details" extra is forwarded to HomeMainActivity.
                                                if (hasDetails(UnityPlayerMainActivity.this)) {

                                                    Logger2.log("AdsSplash", "int_failed_notification_screen");
                                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_notification_screen", new Bundle());

                                                } else {

                                                    Logger2.log("AdsSplash", "int_failed_splash");
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_splash", new Bundle());
                                                }
                                                startActivity(intentSplash);
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
            );

            adCallback = new NativeAdListener() {
                @Override
                public void onAdLoaded() {
                        super.onAdLoaded();
                        Logger2.log("AdsSplash", "onAdLoaded call ");
                }

                @Override
                public void onAdFailedToShow(AdError2 error) {
                    super.onAdFailedToShow(error);
                }

                @Override
                public void onAdFailedToLoad(AdError2 error) {
                    super.onAdFailedToLoad(error);
                    Logger2.log("AdsSplash", "onAdFailedToLoad " + error.getMessage());
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    MyApplication.getInstance().isStartupDone = false;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Zeroed before the adShowing check, so the delay is cleared even when no
                    // redirect follows the close.
                    MyApplication.getInstance().remainingAdDelay = 0;

                    if (adShowing) return;
                    if (!isRedirectPending()) {

                        setRedirectPending(true);
                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {
                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                        } else {
                            if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                // Analytics separates a close that leads to the notification
                                // details screen from a plain splash close.
                                if (hasDetails(UnityPlayerMainActivity.this)) {
                                    Logger2.log("AdsSplash", "onAdClosed Notification");
                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                    MyApplication.getInstance().onAnalyticsEvent("int_close_notification_screen", new Bundle());
                                } else {
                                    Logger2.log("AdsSplash", "onAdClosed Splash");
                                    MyApplication.getInstance().onAnalyticsEvent("int_splash_close", new Bundle());
                                }
                                startActivity(intentSplash);
                            }
                        }

                    }
                }
            };
            // This switch gates only the regular splash request. The high-floor request above is
            // made whenever the network is available.
            final String interOnOff = remoteConfig.getString("inter_splash_on_off", "on");
            if (interOnOff.equalsIgnoreCase("on")) {

                String templateId = AdConfig.isTestMode
                        ? "ca-app-pub-3940256099942544/1033173712"
                        : "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";

                resumeInterstitial =  AdManager.getInstance().loadInterstitial(
                        UnityPlayerMainActivity.this, templateId,
                        new NativeAdListener() {
                            @Override
                            public void onAdFailedToLoad(AdError2 error) {
                                super.onAdFailedToLoad(error);
                                UnityPlayerMainActivity.setSplashFailed(UnityPlayerMainActivity.this, true);
                                // Set before the adShowing return so the high-floor failure
                                // handler can tell that this request already failed.
                                UnityPlayerMainActivity.this.isAdShown = true;
                                if (adShowing) return;
                                Logger2.log("AdsSplash", "Splash Int onAdFailedToLoad");
                                // Redirects only if the high-floor request has also failed, as
                                // recorded in isAdLoaded.
                                if (isAdShown && isAdLoaded){
                                    MyApplication.getInstance().remainingAdDelay = 0;

                                    if (!isRedirectPending()) {
                                        Logger2.log("AdsSplash", "App Redirect from Int Failed Method");

                                        setRedirectPending(true);
                                        UnityPlayerMainActivity.this.loadTemplateInterstitial();

                                        if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isSplashEnabled(UnityPlayerMainActivity.this)) {

                                            startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                                        } else {

                                            if (getIntent().hasExtra("deeplinkurl")) {
                                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                                            } else {
                                                Intent intentSplash = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                                if (hasDetails(UnityPlayerMainActivity.this)) {

                                                    Logger2.log("AdsSplash", "int_failed_notification_screen");
                                                    intentSplash.putExtra("details", getDetails(UnityPlayerMainActivity.this));
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_notification_screen", new Bundle());
                                                } else {

                                                    Logger2.log("AdsSplash", "int_failed_splash");
                                                    MyApplication.getInstance().onAnalyticsEvent("int_failed_splash", new Bundle());
                                                }
                                            startActivity(intentSplash);
                                            }
                                        }

                                    }
                                }

                            }

                            @Override
                            public void onInterstitialLoad(InterstitialAdHolder ad) {
                                super.onInterstitialLoad(ad);
                                Logger2.log("AdsSplash", "onInterstitialLoad Load Call");
                                // Set before the adShowing return so the high-floor failure
                                // handler still sees that this ad is ready.
                                UnityPlayerMainActivity.this.adAllowed = true;
                                if (adShowing) return;
                                // This ad is shown once the high-floor request has failed. While
                                // that request is still pending, its failure handler shows this ad
                                // through adAllowed. If the high-floor ad loads instead, that ad
                                // is shown.
                                if (deeplinkHandled) {
                                    if (!isRedirectPending()) {

                                        setInterstitialShown(true);
                                        loadTemplateInterstitial();
                                        Logger2.log("AdsSplash", "Show mInterstitialAd Load method ");
                                        isInterstitialLoaded = true;
                                        MyApplication.getInstance().isStartupDone = true;

                                        AdManager.getInstance().showInterstitial(
                                                UnityPlayerMainActivity.this,
                                                getResumeInterstitial(UnityPlayerMainActivity.this),
                                                adCallback
                                        );

                                    } else {
                                        Logger2.log("AdsSplash", "Already Redirect So Not Show FullScreen Ads");
                                    }
                                }
                            }
                        }
                );

            } else {
                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : Off");
            }
        }
    }

    /**
     * Wires every button on the editor. All views used here must already be bound, because a null
     * field throws on its first setOnClickListener call.
     */
    public final void bindClickListeners() {

        // The tools and main layouts are shown again before leaving, so they are visible when the
        // user comes back from image selection.
        applyButton.setOnClickListener(v -> {

            toolsLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

            MyApplication.isCreationRunning = false;

            Intent intent1 = new Intent(this, ImageSelectionActivity.class);
            // NoOfImages goes as the String maxItemsPerPage here, but bottomLayout's handler sends
            // it as an int.
            intent1.putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage);
            intent1.putExtra("isSlideShow", true);
            intent1.putExtra("extra_from_preview", true);
            startActivity(intent1);

        });

        // Return to the screen the editor was opened from and reset the editor state.
        previewImage.setOnClickListener(v -> {
            try {
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                // defaultVideoFlag chooses which screen to reopen. Values "2" to "6" open a screen
                // with isPreview set, and anything else falls through to HomeMainActivity.
                if (MyApplication.getInstance().defaultVideoFlag == "1") {
                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));

                } else if (MyApplication.getInstance().defaultVideoFlag == "2") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "3") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "4") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "5") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class)
                            .putExtra("isPreview", true));

                } else if (MyApplication.getInstance().defaultVideoFlag == "6") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class)
                            .putExtra("isPreview", true));
                } else {

                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                }
                // These fields are reset through the stored unityPlayerActivity reference, not
                // through this.
                MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
                MyApplication.getInstance().unityLoadingPath = "";
                MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
                MyApplication.getInstance().unityCallbackStatus = "0";
                MyApplication.getInstance().maxItemsPerPage = "50";
                MyApplication.getInstance().pendingTemplatePath = "";
                MyApplication.getInstance().lastChosenAudio = "";
                MyApplication.transitionPrefabName = "";
                MyApplication.filterPrefabName = "";
                MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
                // Unity is told to go back home only after the Java-side state above has been
                // cleared.
                UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                MyApplication.getInstance().getOriginalImageList().clear();
                MyApplication.cropPathMap.clear();
                // The flag is reset to "1" only after the branch above has read it. Moving this
                // line earlier would always send the user to HomeMainActivity.
                MyApplication.getInstance().defaultVideoFlag = "1";
            } catch (Exception e) {
                // IllegalStateException is not printed, but the fallback below still runs for it.
                if (!(e instanceof IllegalStateException)) {
                    e.printStackTrace();
                }
                // Run the same navigation and reset once more after a failure.
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                if (MyApplication.getInstance().defaultVideoFlag == "1") {
                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));

                } else if (MyApplication.getInstance().defaultVideoFlag == "2") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "3") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "4") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class)
                            .putExtra("isPreview", true));
                } else if (MyApplication.getInstance().defaultVideoFlag == "5") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class)
                            .putExtra("isPreview", true));

                } else if (MyApplication.getInstance().defaultVideoFlag == "6") {

                    startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class)
                            .putExtra("isPreview", true));
                } else {

                    startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                }
                // This fallback clears currentTemplateName last, after the Unity message, where
                // the try path clears it first.
                MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
                MyApplication.getInstance().unityLoadingPath = "";
                MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
                MyApplication.getInstance().unityCallbackStatus = "0";
                MyApplication.getInstance().maxItemsPerPage = "50";
                MyApplication.getInstance().pendingTemplatePath = "";
                MyApplication.getInstance().lastChosenAudio = "";
                MyApplication.transitionPrefabName = "";
                MyApplication.filterPrefabName = "";
                UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                MyApplication.getInstance().getOriginalImageList().clear();
                MyApplication.cropPathMap.clear();
                MyApplication.getInstance().defaultVideoFlag = "1";
                MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
            }

            // Temporary files are removed in their own try block. A failed delete cannot undo the
            // navigation above, and the cleanup runs whether the try path or the fallback ran.
            try {
                String cacheDir = MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator;
                File cacheFolder = new File(cacheDir);
                MyApplication.getInstance().deleteRecursive(cacheFolder);
                MyApplication.getInstance().deleteGameCaptureFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });



        findViewById(R.id.llGalleryPreview).setOnClickListener(this);
        addMusicPreviewLayout.setOnClickListener(this);
        findViewById(R.id.llFilterPreview).setOnClickListener(this);
        findViewById(R.id.llEditTextPreview).setOnClickListener(this);
        findViewById(R.id.llExportPreview).setOnClickListener(this);
        findViewById(R.id.closeCanvas).setOnClickListener(this);
        findViewById(R.id.SelectCanvas).setOnClickListener(this);
        findViewById(R.id.lltTransecationBack).setOnClickListener(this);
        findViewById(R.id.lltFilterBack).setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        findViewById(R.id.llThemeSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llSwapSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llGallerySlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llEditTextSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llExportSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llAddMusicSlideshowPreview).setOnClickListener(this);
        findViewById(R.id.llQuasaTixParticale).setOnClickListener(this);
        findViewById(R.id.quasaTixParticaleBack).setOnClickListener(this);
        findViewById(R.id.llTransecationPreview).setOnClickListener(this);
        // Each radio button reacts only when it becomes checked. Without that check, the sibling
        // being unchecked would send a second ChangeCanvas. unityCallbackStatus keeps the same
        // index that was sent to Unity.
        radioOption1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "0";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "0");
            }

        });

        radioOption2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "1";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "1");
            }
        });

        radioOption3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.getInstance().unityCallbackStatus = "2";
                UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "2");
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size sent is retryCount + progress * mode. For example, retryCount 10, mode
                // 2 and progress 5 send "20", and the defaults (0 and 1) send the raw progress.
                // fromUser is ignored, so changing the progress in code also sends a message.
                UnityPlayer.UnitySendMessage("SettingController", "VideoSizeChange", String.valueOf(retryCount + (progress * mode)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        bottomLayout.setOnClickListener(v -> {
            // The tap is counted in remainingAdDelay before the sessionTrackStatus check, so it is
            // counted even when the handler returns early.
            MyApplication.getInstance().remainingAdDelay++;
            // Image selection opens only when sessionTrackStatus contains "1".
            if (!MyApplication.getInstance().sessionTrackStatus.contains("1")) {
                return;
            }

            MyApplication.isCreationRunning = false;

            Intent editorIntent = new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class);

            // adsDisplayFlag must hold a decimal integer. If it does not, parseInt throws
            // NumberFormatException, and this handler does not catch it.
            int images = Integer.parseInt(MyApplication.getInstance().adsDisplayFlag);
            editorIntent.putExtra("NoOfImages", images);
            editorIntent.putExtra("isVideoModel", true);
            // The video model is always requested at 1280 by 720, whatever outputHeight holds.
            editorIntent.putExtra("hight", 1280);
            editorIntent.putExtra("width", 720);
            startActivity(editorIntent);
        });


        // This button only counts the tap and has no other effect.
        cropLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
        });

        bottomLayout2.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            // viewMode is cleared before the music picker opens.
            MyApplication.getInstance().viewMode = "";
            Intent intent = new Intent(UnityPlayerMainActivity.this, SelectMusicActivityA.class);
            startActivity(intent);

        });



        // shareLayout and cropLayout2 switch between textLayout and layoutExtra, so only one of
        // the two is visible at a time. Both also hide the root layout.
        shareLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            layoutExtra.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            getRootLayout(this).setVisibility(View.GONE);

        });

        cropLayout2.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            layoutExtra.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            getRootLayout(this).setVisibility(View.GONE);

        });


        effectLayout.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;

            // The text panel is opened on the Unity side. No Android view changes here.
            UnityPlayer.UnitySendMessage("SettingController", "ShowTextPanel", "");

        });


        bottomContainer.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;

            // A new ExportQualityDialog is created on every tap.
            new ExportQualityDialog(UnityPlayerMainActivity.this).show();

        });

    }

    /**
     * Must run after the layout is set; before that every findViewById returns null and later
     * panel calls fail.
     */
    public final void bindViews() {
        applyButton = findViewById(R.id.btn_Apply);
        adViewLayout = findViewById(R.id.constraintAdView);
        toolbarLayout = findViewById(R.id.constraintToolbarView);
        previewImage = findViewById(R.id.imgBack);
        fullScreenTitle = findViewById(R.id.txtThemeName);
        titleText = findViewById(R.id.tvFilter);
        headerLayout2 = findViewById(R.id.unityUi);
        secondaryRecycler = findViewById(R.id.rvParticle);
        mainRecycler = findViewById(R.id.partCat);
        addMusicPreviewLayout = findViewById(R.id.llAddMusicPreview);
        canvasLayout = findViewById(R.id.canvasLayout);
        androidLayout = findViewById(R.id.androidLayout);
        containerLayout = findViewById(R.id.particleLayout);
        audioLayout = findViewById(R.id.bottom);
        backBar = findViewById(R.id.themeBar);
        bottomMainLayout = findViewById(R.id.constraintBottomMain);
        backLayout = findViewById(R.id.llVideoCanvas);
        bannerLayout = findViewById(R.id.llFilterPreview);
        seekBar = findViewById(R.id.seekbar);
        radioOption1 = findViewById(R.id.radio_btn_port);
        radioOption2 = findViewById(R.id.radio_btn_port_2);
        radioOption3 = findViewById(R.id.radio_btn_square);
        headerLayout = findViewById(R.id.lltTransecationEffect);
        layoutRelative = findViewById(R.id.lltTransecationBack);
        bottomBarLayout = findViewById(R.id.lltFilterBack);
        filterEffectLayout = findViewById(R.id.lltFillterEffect);
        slideshowPreviewLayout = findViewById(R.id.slideshowPreview);
        linearLayout = findViewById(R.id.bottomslideshow);
        categoryRecycler = findViewById(R.id.rvSlideshowCat);
        gridRecycler = findViewById(R.id.rvSlideshowParticle);
        toolsLayout = findViewById(R.id.particleSlideshowLayout);
        audioRecyclerView = findViewById(R.id.rvQuasaTixParticaleCategory);
        quasaTixParticleRecycler = findViewById(R.id.rvQuasaTixParticle);
        quasaTixLayout = findViewById(R.id.quasaTixParticleLayout);
        contentLayout = findViewById(R.id.photoStorythemeBar);
        colorPickerLayout = findViewById(R.id.quasaTixParticalcatView);
        transitionRecycler = findViewById(R.id.rvTransecation);
        filterRecycler = findViewById(R.id.rvFillter);
        gridContainerLayout = findViewById(R.id.quasaTixTransecationLayout);
        bottomLayout = findViewById(R.id.llVideoModelGalleryPreview);
        cropLayout = findViewById(R.id.llVideoModelEraseImagePreview);
        bottomLayout2 = findViewById(R.id.llVideoModelAddMusicPreview);
        shareLayout = findViewById(R.id.llVideoModelChengedVideoBGEffect);
        cropLayout2 = findViewById(R.id.llVideoModelChengedVideoFGEffect);
        effectLayout = findViewById(R.id.llVideoModelEditTextPreview);
        bottomContainer = findViewById(R.id.llVideoModelExportPreview);
        textLayout = findViewById(R.id.lltVideoBGEffect);
        layoutExtra = findViewById(R.id.lltVideoFGEffect);
        recyclerViewThird = findViewById(R.id.rvVideoBGEffect);
        effectRecycler = findViewById(R.id.rvVideoFGEffect);
        filterLayout = findViewById(R.id.llParticaleModelBottom);
        brushLayout = findViewById(R.id.llVideoModelBottom);
        // Other names for the same views, as the code that reads them calls them.
        rootLayout = containerLayout;
        nativeAdLayout = adViewLayout;
        particleCategoryRecycler = mainRecycler;
        secondaryLayout = slideshowPreviewLayout;
        gridOptionsLayout = quasaTixLayout;
        trendingLayout = toolsLayout;
    }


    /**
     * Hides every ad surface first, then either requests a new native ad or reveals the one
     * already held. Any exception, including a missing view from findViewById, is only printed,
     * and the views hidden up to that point stay hidden.
     */
    public void showNativeAd() {
        try {
            ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_container_native);

            shimmerFrameLayout.startShimmer();
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }

            if (actionLayout != null) {
                actionLayout.setVisibility(View.GONE);
            }
            if (adContainer2 != null) {
                adContainer2.setVisibility(View.GONE);
            }
            adContainerFrame.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);


            // Native ads are not shown on API level 24
            if (String.valueOf(Build.VERSION.SDK_INT).equalsIgnoreCase("24")) {
                Logger2.info("AdsSplash", "Hide Native Ads Create Video");
            } else {
                // A stored value of "1" skips ads entirely; any other value, or none, falls
                // through to loading.
                if (AppConfig.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Logger2.info("AdsSplash", "Nova Pro Version Active");

                } else {
                    // With no ad held yet, a request is made; otherwise the held ad is revealed
                    // without loading again.
                    if (nativeAd == null) {
                        adContainer2 = findViewById(R.id.llNativeAdContainerForCreateVideo);
                        adContainer2.setVisibility(View.VISIBLE);
                        adContainer = findViewById(R.id.container);
                        adContainer.setVisibility(View.VISIBLE);

                        // Loads only when the remote switch is "on" (the default) and a network is
                        // reachable; otherwise the container is collapsed.
                        if (AppConfig.getInstance(this).getString("native_loading_video_on_off", "on").equalsIgnoreCase("on")
                        && ThemeJsonParser.isNetworkAvailable(this)) {
                            Logger2.info("AdsSplash", "NATIVE_CREATION_ON_OFF : on");

                            String nativeId = (AdConfig.isTestMode) ?
                                    "ca-app-pub-3940256099942544/2247696110" :
                                    "YOUR_NATIVE_AD_UNIT_ID";
                            AdManager.getInstance().loadNativeAd(this, nativeId, new AdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    Logger2.info("NativeAdsFailed", "Failed To Load Record Native And Load Again");

                                    // A failed load starts reloadNativeAd, which requests again on
                                    // each further failure.
                                    reloadNativeAd();
                                }

                                @Override
                                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                    Logger2.info("AdsSplash", "onUnifiedNativeAdLoaded");
                                    setNativeAd(UnityPlayerMainActivity.this, unifiedNativeAd);
                                    shimmerFrameLayout.setVisibility(View.GONE);

                                    // The ad view is inflated once and reused on later loads.
                                    if (nativeAdView2 == null) {
                                        nativeAdView2 = (NativeAdView) LayoutInflater.from(UnityPlayerMainActivity.this)
                                                .inflate(R.layout.native_ad_view_large_card, null);
                                    }
                                    // Clearing the container first detaches the reused view;
                                    // adding a view that still has a parent throws
                                    // IllegalStateException, and without it cards would stack.
                                    getAdContainer(UnityPlayerMainActivity.this).removeAllViews();
                                    getAdContainer(UnityPlayerMainActivity.this).addView(nativeAdView2);
                                    AdManager.getInstance().populateNativeAdView(unifiedNativeAd, nativeAdView2);
                                }
                            });

                        } else {
                            adContainer.setVisibility(View.GONE);
                            Logger2.info("AdsSplash", "NATIVE_CREATION_ON_OFF : Off");
                        }
                    } else {
                        adContainer.setVisibility(View.VISIBLE);

                        if (adContainer != null &&
                                AppConfig.getInstance(this).getString("native_loading_video_on_off", "on")
                                        .equalsIgnoreCase("on")) {
                            // Keeps the shimmer on screen for 1.5 s before swapping to the
                            // already-loaded ad.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shimmerFrameLayout.setVisibility(View.GONE);

                                    if (getAdContainer(UnityPlayerMainActivity.this) != null) {
                                        getAdContainer(UnityPlayerMainActivity.this).setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 1500L);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Unity frame range onto the seek bar. Example: min 10, max 250, mode 1 gives max
     * 240; mode 2 gives 120. Frames are truncated to int first, so 12.9 becomes 12, and the
     * integer division drops any remainder (range 241 with mode 2 also gives 120).
     */
    public void setupSeekBar(float minFrame, float maxFrame) {
        Logger2.debug("seekbarPosition", "min : " + minFrame + "  max : " + maxFrame);

        maxProgress = (int) maxFrame;
        retryCount = (int) minFrame;

        // Resets the thumb to the start of the new range before the maximum changes.
        seekBar.setProgress(0);
        seekBar.setMax((maxProgress - retryCount) / mode);

        // Status "0", "1" and "2" select the three ratio buttons; any other string selects the
        // first. A null status throws NullPointerException from the string switch.
        switch (MyApplication.getInstance().unityCallbackStatus) {
            case "0":
                radioOption1.setChecked(true);
                break;
            case "1":
                radioOption2.setChecked(true);
                break;
            case "2":
                radioOption3.setChecked(true);
                break;
            default:
                radioOption1.setChecked(true);
        }
    }

    /**
     * Same request as showNativeAd, but the loaded ad goes into the frame from getAdFrame and the
     * shimmer is left as it is.
     */
    public void reloadNativeAd() {
        String nativeId = (AdConfig.isTestMode) ?
                "ca-app-pub-3940256099942544/2247696110" :
                "YOUR_NATIVE_AD_UNIT_ID";
        AdManager.getInstance().loadNativeAd(this, nativeId, new AdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Logger2.info("NativeAdsFailed", "Failed To Load Record Native And Load Again");
                // Each failure issues another request from inside the callback, so attempts
                // continue until one loads.
                reloadNativeAd();
            }

            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                Logger2.info("AdsSplash", "onUnifiedNativeAdLoaded");
                setNativeAd(UnityPlayerMainActivity.this, unifiedNativeAd);

                if (nativeAdView2 == null) {
                    nativeAdView2 = (NativeAdView) LayoutInflater.from(UnityPlayerMainActivity.this)
                            .inflate(R.layout.native_ad_view_large_card, null);
                }
                // Clearing first detaches the shared nativeAdView2 from its previous parent before
                // it is added here.
                getAdFrame(UnityPlayerMainActivity.this).removeAllViews();
                getAdFrame(UnityPlayerMainActivity.this).addView(nativeAdView2);
                AdManager.getInstance().populateNativeAdView(unifiedNativeAd, nativeAdView2);
            }
        });
    }

    /**
     * Fills outputPath from the launch intent. A notification launch copies the
     * "isFromNotification" extra as it is. Any other launch with extras rebuilds the relevant
     * extras into a JSON string. hasDetails becomes true only when outputPath has been set.
     */
    public final void handleIntentExtras() {
        if (getIntent().hasExtra("isFromNotification")) {
            outputPath = getIntent().getStringExtra("isFromNotification");
            hasDetails = true;
            MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
        } else if (getIntent().getExtras() != null) {
            String model = null;
            try {
                model = getIntent().getExtras().getString("model");
                if (model.equals("video")) {
                    adShown = true;
                } else {
                    adShown = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String themeType = null;
            try {
                themeType = getIntent().getExtras().getString("theme_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String gameObjectName = null, themeName = null, noOfImg = null, withImg = null, dripImg = null, removeImage = null, tranPref = null, tranPath = null, particlePath = null, particlePref = null, themeBundle = null, thumbfile = null, soundfile = null, text = null, imageUrl = null;
            try {
                if (adShown) {
                    gameObjectName = getIntent().getExtras().getString("GameobjectName");
                    themeName = getIntent().getExtras().getString("Theme_Name");
                    withImg = getIntent().getExtras().getString("with_img");
                    dripImg = getIntent().getExtras().getString("drip_img");
                    removeImage = getIntent().getExtras().getString("remove_image");
                    noOfImg = getIntent().getExtras().getString("no_of_img");
                    tranPath = getIntent().getExtras().getString("tran_path");
                    tranPref = getIntent().getExtras().getString("tran_pref");
                    particlePath = getIntent().getExtras().getString("particle_path");
                    particlePref = getIntent().getExtras().getString("particle_pref");
                    thumbfile = getIntent().getExtras().getString("Thumnail_Small");
                    soundfile = getIntent().getExtras().getString("Sound_File");
                    if (!themeType.equals("particle")) {
                        themeBundle = getIntent().getExtras().getString("Theme_Bundle");
                    } else if (withImg != null) {
                        // particle themes only carry a bundle when they come with images
                        if (withImg.equals("with_img")) {
                            themeBundle = getIntent().getExtras().getString("Theme_Bundle");
                        } else {
                            themeBundle = "";
                        }
                    }
                } else if (themeType != null && themeType.equals("text")) {
                    text = getIntent().getExtras().getString("text");
                } else if (themeType != null && themeType.equals("image")) {
                    imageUrl = getIntent().getExtras().getString("image_url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both model and theme_type are required. Without either, nothing in outputPath
            // changes and hasDetails stays false.
            if (model == null || themeType == null) return;

            try {
                if (adShown) {
                    switch (themeType) {
                        case "particle":
                            // Theme_Bundle is not required for particle themes, so an empty or
                            // null bundle passes. If any listed field is missing, the break leaves
                            // outputPath as it was and still reaches parseTheme below.
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || particlePref == null || particlePath == null || tranPath == null || tranPref == null || soundfile == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                // org.json drops a key when put with null, so a null bundle
                                // produces JSON without "Theme_Bundle" rather than a null entry.
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);
                                jsonAdjust.put("tran_path", tranPath);
                                jsonAdjust.put("tran_pref", tranPref);
                                jsonAdjust.put("particle_path", particlePath);
                                jsonAdjust.put("particle_pref", particlePref);
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // photo_story and drip require Theme_Bundle, unlike particle.
                        case "photo_story":
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || soundfile == null || themeBundle == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);

                                Logger2.log("firebase", "photo_story : " + jsonAdjust.toString());
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case "drip":
                            if (themeName == null || withImg == null || gameObjectName == null || noOfImg == null || thumbfile == null || soundfile == null || themeBundle == null)
                                break;
                            try {
                                JSONObject jsonAdjust = new JSONObject();
                                jsonAdjust.put("model", model);
                                jsonAdjust.put("theme_type", themeType);
                                jsonAdjust.put("GameobjectName", gameObjectName);
                                jsonAdjust.put("Theme_Name", themeName);
                                jsonAdjust.put("no_of_img", noOfImg);
                                jsonAdjust.put("with_img", withImg);
                                jsonAdjust.put("Theme_Bundle", themeBundle);
                                jsonAdjust.put("Thumnail_Small", thumbfile);
                                jsonAdjust.put("Sound_File", soundfile);
                                // drip_img and remove_image are not checked above. When either is
                                // null, its key is left out of the JSON.
                                jsonAdjust.put("drip_img", dripImg);
                                jsonAdjust.put("remove_image", removeImage);
                                Logger2.log("firebase", "drip : " + jsonAdjust.toString());
                                outputPath = jsonAdjust.toString();
                                hasDetails = true;
                                MyApplication.getInstance().onAnalyticsEvent("notification_open", new Bundle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                } else if (themeType.equals("text")) {
                    if (text == null) return;
                    try {
                        JSONObject jsonAdjust = new JSONObject();
                        jsonAdjust.put("model", model);
                        jsonAdjust.put("theme_type", themeType);
                        jsonAdjust.put("text", text);
                        outputPath = jsonAdjust.toString();
                        hasDetails = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    if (imageUrl == null) return;
                    try {
                        JSONObject jsonAdjust = new JSONObject();
                        jsonAdjust.put("model", model);
                        jsonAdjust.put("theme_type", themeType);
                        jsonAdjust.put("image_url", imageUrl);
                        outputPath = jsonAdjust.toString();
                        hasDetails = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // This is reached only by the video branch, including theme types the switch does
                // not handle, in which case outputPath is still whatever it was before.
                appConfig = parseTheme(outputPath);
                themeItem = appConfig;
                if (appConfig == null) return;
                // The decision uses the model in the parsed config, not the intent extra. Only
                // undownloaded video themes start a download.
                if (appConfig.getModel().equals("video")) {
                    if (!appConfig.isDownloaded()) {
                        // Particle themes take a separate asset path. All other video themes go
                        // through startMissingDownloads.
                        if (appConfig.getThemeType().equals("particle")) {
                            checkAndDownloadAssets();
                        } else {
                            startMissingDownloads();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showDownloadTemplateAd(){
        // The native ad needs the remote flag, which defaults to "on", and a network connection.
        // Otherwise the view is hidden.
        if (AppConfig.getInstance(this).getString(
                "native_download_template_on_off", "on")
                .equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(this)) {
            // nativeAdView is assigned only on this branch, so it may be null if the flag is off.
            nativeAdView = findViewById(R.id.aperoNativeAds);

            nativeAdView.setVisibility(View.VISIBLE);
            Logger2.log("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : on");
            nativeAdView.setLayoutLoading(R.layout.native_ad_for_dialog_view_loading_view);
            nativeAdView.setLayoutCustomNativeAd(R.layout.native_ad_for_downloan_dilog);
            String idToUse;

            if (AdConfig.isTestMode) {
                // Use Google's test native ad ID
                idToUse = "ca-app-pub-3940256099942544/2247696110";
            } else {
                // Use the production native ad ID
                idToUse = "ca-app-pub-0000000000000000/0000000001";
            }

            nativeAdView.c(this, idToUse);
        } else {
            findViewById(R.id.aperoNativeAds).setVisibility(View.GONE);
            Logger2.log("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }
    }


    public final void loadAdIds() {
        bannerAdId = getString(R.string.admod_banner_id);
        String nativeAdId = getString(R.string.admod_native_id);
        interstitialAdId = getString(R.string.admod_interstitial_id);
    }


    /**
     * Runs the rewarded-ad gate before export, then always reaches the next-action sequence unless
     * there is no network.
     */
    public void showRewardedVideoExport() {
        // Reset before each attempt so a true value left from an earlier call does not suppress
        // this ad. Every show below checks it, and the else branches log a true value as the user
        // having closed the waiting dialog.
        adEnabled2 = false;
        if (ThemeJsonParser.isNetworkAvailable(UnityPlayerMainActivity.this)) {
            if (remoteConfig.getString(
                    "reward_export_1080_on_off", "on")
                    .equalsIgnoreCase("on")) {
                Logger2.log("RewaredVideo", "REWARED_REMOVE_WATERMARK_ON_OFF : On");
                try {
                    // A new waiting dialog is created on each call. A failure to show it is caught
                    // so the ad flow still goes on, and every later dismiss checks for null and
                    // visibility first.
                    billingHelper = new app.dialog.AdWaitingDialog();
                    billingHelper.show(
                            UnityPlayerMainActivity.this.getSupportFragmentManager(), "adsWaitingDailog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (exportRewardedAd != null) {
                    Logger2.log("RewaredVideo", "Video Ads Already Loaded,, Wait show in 2 sec...");
                    // An ad that is already loaded is still held back for 2000 ms behind the
                    // waiting dialog, which is dismissed just before the ad shows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!adEnabled2){
                                try{
                                    if(billingHelper!=null){
                                        if(billingHelper.isVisible()){
                                            billingHelper.dismiss();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // These two flags are set before show and cleared in
                                // onAdDismissedFullScreenContent, so they are only true while an
                                // ad is on screen.
                                AppOpenManager.getInstance().M(true);
                                setResumeHandled(UnityPlayerMainActivity.this,true);
                                // The reward listener only logs. The export continues in
                                // onAdDismissedFullScreenContent whether or not a reward was
                                // earned.
                                exportRewardedAd.show(UnityPlayerMainActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Logger2.log("RewaredVideo", "OnUserEarnedReward : " + rewardItem.getAmount() + " " + rewardItem.getType());
                                    }
                                });
                            }
                        }
                    }, 2000);
                } else {
                    String idToUse;
                    if (AdConfig.isTestMode) {
                        idToUse = "ca-app-pub-3940256099942544/5224354917";
                    } else {
                        idToUse = "ca-app-pub-0000000000000000/0000000002";
                    }
                    RewardedAd.load(UnityPlayerMainActivity.this,
                            idToUse,
                            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd ad) {
                                    super.onAdLoaded(ad);
                                    Logger2.log("RewaredVideo", "onAdLoaded WatchAdDailog");
                                    // Stored in the field because the show below and the dismiss
                                    // callback both use exportRewardedAd rather than the local ad.
                                    exportRewardedAd = ad;
                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // After a dismiss, the app-wide value remainingAdDelay
                                            // is set back to 0.
                                            MyApplication.getInstance().remainingAdDelay = 0;
                                            exportRewardedAd = null;
                                            setResumeHandled(UnityPlayerMainActivity.this, false);
                                            AppOpenManager.getInstance().M(false);
                                            Logger2.log("RewaredVideo", "Video Ads Dismissed");
                                            // This next-action sequence is repeated on load
                                            // failure and when the remote flag is off. It loads
                                            // the interstitial unless tag_beely_sub_active is "1",
                                            // shows the native ad, sends RemoveWaterMarkForSession
                                            // "0" to subscribers, selects quality "720" and hides
                                            // both layouts. Keep the three copies in step.
                                            if (!AppConfig.getInstance(UnityPlayerMainActivity.this).getString(
                                                    "tag_beely_sub_active", "0")
                                                    .equalsIgnoreCase("1")) {
                                                AndroidPluginClass.LoadIntAds(UnityPlayerMainActivity.this);
                                            }
                                            try{
                                                if(MyApplication.getInstance().unityPlayerActivity!=null){
                                                    MyApplication.getInstance().unityPlayerActivity.showNativeAd();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString(
                                                    "tag_beely_sub_active", "0")
                                                    .equalsIgnoreCase("1")) {
                                                UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                                            }

                                            Logger2.log("RewaredVideo", "onNextAction Show");

                                            // Show the next action
                                            UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
                                            MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                                            MyApplication.getInstance().unityPlayerActivity.contentLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            Logger2.log("RewaredVideo", "Video Ads Open");
                                            // Cleared as soon as the ad shows, because a
                                            // RewardedAd object can be shown only once and the
                                            // next call must load a fresh one.
                                            exportRewardedAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            // A failure to show is handled like a dismissal, so the
                                            // flags are cleared and the next-action sequence runs.
                                            Logger2.log("RewaredVideo", "Failed To Load Video Ads");
                                            onAdDismissedFullScreenContent();
                                        }
                                    });
                                    try {
                                        if (billingHelper != null) {
                                            if (billingHelper.isVisible()) {
                                                billingHelper.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The load may finish after the user has closed the waiting
                                    // dialog. In that case the ad stays loaded in the field and is
                                    // not shown.
                                    if (!adEnabled2){
                                        setResumeHandled(UnityPlayerMainActivity.this,true);
                                        AppOpenManager.getInstance().M(true);
                                        exportRewardedAd.show(UnityPlayerMainActivity.this, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                Logger2.log("RewaredVideo", "OnUserEarnedReward : " + rewardItem.getAmount() + " " + rewardItem.getType());
                                            }
                                        });
                                    }else {
                                        Logger2.log("RewaredVideo", "Video Ads Loaded But User Close Dailog");
                                    }

                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    Logger2.log("RewaredVideo", "onAdFailedToLoad WatchAdDailog : " + loadAdError);
                                    try {
                                        if (billingHelper != null) {
                                            if (billingHelper.isVisible()) {
                                                billingHelper.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // After a load failure the export still goes ahead without an
                                    // ad.
                                    exportRewardedAd = null;

                                    if (!AppConfig.getInstance(UnityPlayerMainActivity.this).getString("tag_beely_sub_active", "0")
                                            .equalsIgnoreCase("1")) {
                                        AndroidPluginClass.LoadIntAds(UnityPlayerMainActivity.this);
                                    }
                                    try{
                                        if(MyApplication.getInstance().unityPlayerActivity!=null){
                                            MyApplication.getInstance().unityPlayerActivity.showNativeAd();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("tag_beely_sub_active", "0")
                                            .equalsIgnoreCase("1")) {
                                        UnityPlayer.UnitySendMessage("SettingController","RemoveWaterMarkForSession","0");
                                    }


                                    Logger2.log("RewaredVideo", "onNextAction Show");

                                    // Show the next action
                                    UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
                                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                                    MyApplication.getInstance().unityPlayerActivity.contentLayout.setVisibility(View.GONE);

                                }
                            });
                }
            } else {
                // With reward_export_1080_on_off off, no ad is shown and the next-action sequence
                // runs at once.
                if (!AppConfig.getInstance(this).getString(
                        "tag_beely_sub_active", "0")
                        .equalsIgnoreCase("1")) {
                    AndroidPluginClass.LoadIntAds(this);
                }
                try{
                    if(MyApplication.getInstance().unityPlayerActivity!=null){
                        MyApplication.getInstance().unityPlayerActivity.showNativeAd();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (AppConfig.getInstance(this).getString(
                        "tag_beely_sub_active", "0")
                        .equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController","RemoveWaterMarkForSession","0");
                }
                Logger2.log("RewaredVideo", "onNextAction Show");

                // Show the next action
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
                MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                MyApplication.getInstance().unityPlayerActivity.contentLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a network nothing else runs, not even the next-action sequence.
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a rewarded ad and then tells Unity to remove the watermark for the session.
     */
    public void showRewardedVideoWatermark() {
        adEnabled2 = false;
        if (ThemeJsonParser.isNetworkAvailable(UnityPlayerMainActivity.this)) {
            // When rewared_remove_watermark_on_off is off, this method only resets the flag.
            if (remoteConfig.getString(
                    "rewared_remove_watermark_on_off", "on")
                    .equalsIgnoreCase("on")) {
                Logger2.log("RewaredVideo", "REWARED_REMOVE_WATERMARK_ON_OFF : On");
                try {
                    billingHelper = new app.dialog.AdWaitingDialog();
                    billingHelper.show(
                            UnityPlayerMainActivity.this.getSupportFragmentManager(), "adsWaitingDailog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rewardedAdOne != null) {
                    Logger2.log("RewaredVideo", "Watermark Video Ads Already Loaded,, Wait show in 2 sec...");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!adEnabled2){
                                try{
                                    if(billingHelper!=null){
                                        if(billingHelper.isVisible()){
                                            billingHelper.dismiss();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                setResumeHandled(UnityPlayerMainActivity.this,true);
                                AppOpenManager.getInstance().M(true);
                                rewardedAdOne.show(UnityPlayerMainActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                        Logger2.log("RewaredVideo", "Watermark OnUserEarnedReward : " + rewardItem.getAmount() + " " + rewardItem.getType());
                                    }
                                });
                            }
                        }
                    }, 2000);
                } else {
                    String idToUse;
                    if (AdConfig.isTestMode) {
                        idToUse = "ca-app-pub-3940256099942544/5224354917";
                    } else {
                        idToUse = "ca-app-pub-0000000000000000/0000000003";
                    }
                    RewardedAd.load(UnityPlayerMainActivity.this,
                            idToUse,
                            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd ad) {
                                    super.onAdLoaded(ad);
                                    Logger2.log("RewaredVideo", "Watermark onAdLoaded WatchAdDailog");
                                    rewardedAdOne = ad;
                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            // A click sets the flag again, so it stays set while
                                            // the user is away on the ad.
                                            super.onAdClicked();
                                            AppOpenManager.getInstance().M(true);
                                            Logger2.log("RewaredVideo", "Watermark onAdClicked Video Ads");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            AppOpenManager.getInstance().M(false);
                                            MyApplication.getInstance().remainingAdDelay = 0;
                                            setResumeHandled(UnityPlayerMainActivity.this, false);
                                            rewardedAdOne = null;
                                            // The watermark is removed on dismiss whether or not
                                            // onUserEarnedReward fired.
                                            MyApplication.getInstance().onAnalyticsEvent("reward_video_ad_success_watermark", new Bundle());

                                            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");

                                            Logger2.log("RewaredVideo", "Watermark Video Ads Dismissed");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            Logger2.log("RewaredVideo", "Watermark Video Ads Open");
                                            // Cleared once the ad shows so the next request loads
                                            // a new ad.
                                            rewardedAdOne = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            Logger2.log("RewaredVideo", "Watermark Failed To Load Video Ads");
                                        }
                                    });
                                    try {
                                        if (billingHelper != null) {
                                            if (billingHelper.isVisible()) {
                                                billingHelper.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!adEnabled2){
                                        setResumeHandled(UnityPlayerMainActivity.this,true);
                                        AppOpenManager.getInstance().M(true);
                                        rewardedAdOne.show(UnityPlayerMainActivity.this, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                Logger2.log("RewaredVideo", "Watermark OnUserEarnedReward : " + rewardItem.getAmount() + " " + rewardItem.getType());
                                            }
                                        });
                                    }else {
                                        Logger2.log("RewaredVideo", "Watermark Video Ads Loaded But User Close Dailog");
                                    }

                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    Logger2.log("RewaredVideo", "Watermark onAdFailedToLoad WatchAdDailog : " + loadAdError);
                                    try {
                                        if (billingHelper != null) {
                                            if (billingHelper.isVisible()) {
                                                billingHelper.dismiss();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A load failure also logs the success event and removes the
                                    // watermark, so the user is not blocked when no ad is
                                    // available.
                                    rewardedAdOne = null;
                                    MyApplication.getInstance().onAnalyticsEvent("reward_video_ad_success_watermark", new Bundle());
                                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");

                                }
                            });
                }
            }
        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the asset at getAssetUrl into the app directory, reporting progress as a
     * weight-sized share of the overall scale on top of the offset from getDownloadedProgress.
     */
    public final void downloadFileAndCheck(int weight) {
        DownloadManager.newRequest(
                        appConfig.getAssetUrl(),
                        fileUtils.getAppDir(),
                        MyApplication.getFileNameFromPath(appConfig.getAssetUrl())
                ).build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                        // optional
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        // optional
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                        // Progress for this stage is its byte fraction scaled to weight, plus the
                        // offset from getDownloadedProgress where earlier stages left off. For example,
                        // weight 50, 30 of 60 bytes received and offset 50 gives 30*50/60 + 50 =
                        // 75. Multiplying before dividing keeps the integer result exact enough,
                        // and totalBytes must be positive for the division.
                        long mappedProgress = (progress.currentBytes * weight / progress.totalBytes) + getDownloadedProgress(UnityPlayerMainActivity.this);
                        appConfig.setProgress((int) mappedProgress);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        UnityPlayerMainActivity activity = UnityPlayerMainActivity.this;
                        // Advance the stored offset by this stage's weight so the next stage's
                        // progress starts where this one ended. For example, offset 0 and weight
                        // 50 leave 50 for the next download. This happens only on completion, not
                        // on error.
                        setDownloadedProgress(activity, weight + getDownloadedProgress(activity));
                        File fileExists = new File(appConfig.getThumbPath());
                        // The template counts as completed only when both the thumb path and the
                        // temp path exist. A missing thumb goes to startVideoDownload and a missing
                        // temp file goes to downloadFile2, each with the same weight.
                        if (!fileExists.exists()) {
                            startVideoDownload(UnityPlayerMainActivity.this, weight);
                        } else {

                            File tempCheckFile = new File(appConfig.getTempPath());
                            if (!tempCheckFile.exists()) {
                                downloadFile2(UnityPlayerMainActivity.this, weight);
                            } else {
                                // Clear downloading before setting completed so the item is never
                                // both downloading and completed.
                                appConfig.setDownloading(false);
                                appConfig.setCompleted(true);
                            }
                        }
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // A failed download leaves the stored offset unchanged and marks the item
                        // neither downloading nor completed.
                        appConfig.setDownloading(false);
                        appConfig.setCompleted(false);
                    }
                });
    }
    /**
     * Downloads getBundleUrl (the sound) into the download directory under the last path segment
     * of the URL, reporting progress the same way as downloadFileAndCheck.
     */
    public final void downloadFile(int weight) {

        String fileUrl = appConfig.getBundleUrl();

        // The file name is the text after the last '/'. For example, "a/b/c.zip" gives "c.zip",
        // and a URL with no '/' is used whole because lastIndexOf returns -1.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

        DownloadManager.newRequest(
                appConfig.getBundleUrl(),
                fileUtils.getDownloadDir(),
                fileName
        ).build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {}
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {}
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                        // Same scaling as the checked download: fraction times weight plus the
                        // stored offset, cast to int for the item's progress.
                        long mappedProgress = (progress.currentBytes * weight / progress.totalBytes) + getDownloadedProgress(UnityPlayerMainActivity.this);
                        appConfig.setProgress((int) mappedProgress);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Unlike downloadFileAndCheck, this path checks no files and does not
                        // advance the stored offset, so the item is completed as soon as the file
                        // arrives.
                        appConfig.setDownloading(false);
                        appConfig.setCompleted(true);
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        appConfig.setDownloading(false);
                        appConfig.setCompleted(false);
                    }
                });
    }

    public void show_inter(Activity activity, String value, int type) {
        onEditTextNextIntent = value;
        editTextType = type;
        if (remoteConfig.getString("inter_edit_text", "on").equalsIgnoreCase("on")) {
            // An ad shows only when the remote switch is on (default "on"), the flag is set, the
            // beginner flow is finished and the ad is loaded.
            if (showAdAfterEditText && MyApplication.isBeginnerFinished) {
                if (editTextInterstitial != null && editTextInterstitial.isLoaded()) {
                    AdManager.getInstance().showInterstitial(activity, editTextInterstitial, new NativeAdListener() {
                        @Override
                        public void onAdDismissed() {
                            super.onAdDismissed();
                            // The flag and the interstitial are cleared before the text is sent,
                            // so the next call skips the ad branch and goes straight through.
                            UnityPlayerMainActivity.setShowAdAfterEditText(UnityPlayerMainActivity.this, false);
                            UnityPlayerMainActivity.setEditTextInterstitial(UnityPlayerMainActivity.this, null);
                            if (type == 0) {
                                // After an ad, the text comes from getEditTextValue rather than
                                // from onEditTextNextIntent.
                                UnityPlayer.UnitySendMessage("VideoMakerData", "EditText",
                                        UnityPlayerMainActivity.getEditTextValue(UnityPlayerMainActivity.this));
                                // Closes the activity passed in, not this one.
                                activity.finish();
                            } else if (type == 1) {
                                UnityPlayer.UnitySendMessage("SelectImage", "EditText",
                                        UnityPlayerMainActivity.getEditTextValue(UnityPlayerMainActivity.this));
                                activity.finish();
                            }
                        }
                    });
                } else {
                    // Arming the flag here means a shown ad is followed by at least one call
                    // without an ad.
                    if (!showAdAfterEditText) {
                        showAdAfterEditText = true;
                    }
                    // Only types 0 and 1 send a message; any other type sends nothing and leaves
                    // the activity open.
                    if (type == 0) {
                        UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", onEditTextNextIntent);
                        activity.finish();
                    } else if (type == 1) {
                        UnityPlayer.UnitySendMessage("SelectImage", "EditText", onEditTextNextIntent);
                        activity.finish();
                    }
                }
            } else {
                if (!showAdAfterEditText) {
                    showAdAfterEditText = true;
                }
                if (type == 0) {
                    UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", onEditTextNextIntent);
                    activity.finish();
                } else if (type == 1) {
                    UnityPlayer.UnitySendMessage("SelectImage", "EditText", onEditTextNextIntent);
                    activity.finish();
                }
            }
        }else {
            if (!showAdAfterEditText) {
                showAdAfterEditText = true;
            }
            if (type == 0) {
                UnityPlayer.UnitySendMessage("VideoMakerData", "EditText", onEditTextNextIntent);
                activity.finish();
            } else if (type == 1) {
                UnityPlayer.UnitySendMessage("SelectImage", "EditText", onEditTextNextIntent);
                activity.finish();
            }
        }
    }

    public final void downloadFile2(int percentage) {

        // here we first get the file name
        String url = themeItem.getBundleUrl();
        // With no "/" in the URL, lastIndexOf returns -1, so the whole URL becomes the file name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        DownloadManager.newRequest(themeItem.getBundleUrl(), AssetFileStore.getDownloadDir(), fileName).build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // scale this file's share of the total and add what earlier files already reached
                        long percent = (((progress.currentBytes * percentage) / progress.totalBytes)
                                + UnityPlayerMainActivity.getDownloadedProgress(UnityPlayerMainActivity.this));
                        int i = (int) percent;
                        themeItem.setDownloadProgress(i);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Downloading is cleared on both completion and error, and only completion
                        // marks the item downloaded.
                        themeItem.setDownloading(false);
                        themeItem.setDownloaded(true);
                    }
                    @Override
                    public void onError(DownloadResponse response) {
                        themeItem.setDownloading(false);
                        themeItem.setDownloaded(false);
                    }
                });
    }
    /**
     * The arguments are stored in fields before dispatch, so they are kept even for a type no case
     * handles.
     */
    public void sendLoadMessage( Activity a, int type, String filter,boolean isExportInProgress) {
        a_current = a;
        typeLoadMsg = type;
        filter_temp = filter;
        isExprtng=isExportInProgress;
        switch (type) {
            case 0:
                MyApplication.getMyApplicationInstance();
                if (MyApplication.selectedImages.size()>0){
                    // The payload joins the template image paths, the counts and "CropTempImg"
                    // with "?" as the separator. The receiver splits on "?", so none of the parts
                    // may contain one.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getMyApplicationInstance().templateImagePaths+"?"+MyApplication
                            .getMyApplicationInstance().templateImageCounts+"?"+
                            "CropTempImg");
                }
                // The sound button is enabled only when a music path has been set.
                if (!MyApplication.getMyApplicationInstance().musicPath.equals("")) {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage","true");
                }
                break;
            case 2:
                // The theme is loaded before the template images, so Unity receives the theme
                // first.
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getMyApplicationInstance().themePath);
                MyApplication.getMyApplicationInstance();
                if (MyApplication.selectedImages.size()== 0) {
                }else {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getMyApplicationInstance().templateImagePaths+"?"+MyApplication.getMyApplicationInstance().templateImageCounts+"?"+
                            "CropTempImg");
                }
                break;
            case 1:
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",filter);

                if (!MyApplication.getMyApplicationInstance().musicPath.equals("")) {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage","true");
                }
                break;

            case 3:
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getMyApplicationInstance().themePath);
                break;
            case 4:
                UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getMyApplicationInstance().themePath);
                break;
            case 5:
                UnityPlayer.UnitySendMessage("LoadDripData", "changeDripTheme", MyApplication.getMyApplicationInstance().themePath);
                break;
            case 6:
                // The loading panel is activated before the particle load is requested.
                UnityPlayer.UnitySendMessage("TemplateLoader", "ActivateLoadingPanel", "");
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", filter_temp);
                break;

        }
    }

    /**
     * Counts which of the theme's files are missing and gives each missing file an equal share of
     * the 0–100 progress bar. Only the first missing file, in the order video, preview, image,
     * bundle, is started from here.
     */
    public final void checkAndDownloadAssets() {

        int position_fileNotExist = 0;
        if (themeItem.getWithImgValue().equalsIgnoreCase("with_img")) {
            // Only "with_img" themes have a preview file. This flag decides below whether the
            // preview check takes part.
            isPreviewAvailable = true;
            File file = new File(themeItem.getPreviewFilePath());
            if (!file.exists()) {
                position_fileNotExist++;
            }
        } else {
            isPreviewAvailable = false;
        }
        File file1 = new File(themeItem.getBundleFilePath());
        if (!file1.exists()) {
            position_fileNotExist++;
        }
        File file2 = new File(themeItem.getImageFilePath());
        if (!file2.exists()) {
            position_fileNotExist++;
        }
        File file3 = new File(themeItem.getVideoFilePath());
        if (!file3.exists()) {
            position_fileNotExist++;
        }
        int percentage;
        if (position_fileNotExist == 0) return;
        if (themeItem.getWithImgValue().equalsIgnoreCase("with_img")) {
//            For preview Available
            switch (position_fileNotExist) {
                case 2:
                    percentage = 50;
                    break;
                case 3:
                    percentage = 33;
                    break;
                case 4:
                    percentage = 25;
                    break;
                default:
                    percentage = 100;
                    break;
            }
        } else {
//            For preview Not Available
            switch (position_fileNotExist) {
                case 2:
                    percentage = 50;
                    break;
                case 3:
                    percentage = 33;
                    break;
                default:
                    percentage = 100;
                    break;
            }
        }

        if (isPreviewAvailable) {
            //----------------------Preview Available------------------------//
            if (!file3.exists()) {
                prepareVideoAfterAd(percentage);
            } else if (!new File(themeItem.getPreviewFilePath()).exists()) {
                downloadFileAndCheck(percentage);
            } else if (!file2.exists()) {
                startVideoDownload(percentage);
            } else if (!file1.exists()) {
                downloadFile2(percentage);
            }


        } else {
            //----------------------Preview Not Available------------------------//
            if (!file3.exists()) {
                prepareVideoAfterAd(percentage);
            } else if (!file2.exists()) {
                startVideoDownload(percentage);
            } else if (!file1.exists()) {
                downloadFile2(percentage);
            }

        }
    }

    // Passes the cropped images to Unity, showing an interstitial first when one is ready and allowed.
    public void onCropFinished(final Activity activity, int i, final String value) {
        // Both crop ad slots are cleared on every call, whether or not an interstitial ends up
        // showing.
        MyApplication.getInstance().selectImageHighFlowAd = null;
        MyApplication.getInstance().selectImageNormalAd = null;
        // Kept in fields because the ad callback runs later and reads them from there; value
        // reaches the listener as a captured final instead.
        pendingActivity = activity;
        adCounter = i;
        // The remote switch defaults to "on" when the key is absent. Any other value, in any
        // letter case, turns the crop ad off.
        if (this.remoteConfig.getString("inter_crop_image_on_off", "on").equalsIgnoreCase("on") && this.adEnabled) {
            InterstitialAdHolder ad = this.interstitialAd;
            // The ad shows only if all of these hold: a loaded and ready ad,
            // MyApplication.isIntDisplay set, and the subscription flag not equal to "1". If any
            // one fails, control falls through to the direct routing below and adEnabled keeps its
            // value.
            if (ad != null && ad.isReady() && MyApplication.isIntDisplay
                    && !AppConfig.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                Logger2.log("PhotoVideoCrop", "Ads Call");
                // On this path the crop result is routed only from onNextAction. None of the other
                // callbacks send anything to Unity or finish any screen.
                AdManager.getInstance().showInterstitial(activity, interstitialAd, new NativeAdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Logger2.log("PhotoVideoCrop", "onAdClosed ");
                        AppOpenManager.getInstance().M(false);
                    }

                    @Override
                    public void onAdFailedToLoad(AdError2 adError2) {
                        super.onAdFailedToLoad(adError2);
                        MyApplication.getInstance().remainingAdDelay = 0;
                    }

                    // Only logs. Nothing is routed here, so delivery after a failed show depends
                    // on onNextAction still being called.
                    @Override
                    public void onAdFailedToShow(AdError2 adError2) {
                        super.onAdFailedToShow(adError2);
                        Logger2.log("PhotoVideoCrop", "onAdFailedToShow ");
                    }

                    @Override
                    public void onInterstitialShow() {
                        super.onInterstitialShow();
                        AppOpenManager.getInstance().M(true);
                        Logger2.log("PhotoVideoCrop", "onInterstitialShow ");
                    }

                    // Routing after the interstitial. It repeats the direct routing that follows
                    // the early return, so a change to one mode must be made in both copies.
                    @Override
                    public void onNextAction() {
                        super.onNextAction();
                        Logger2.log("PhotoVideoCrop", "onNextAction ");
                        // These are reset before any routing, so they are cleared even if a
                        // routing branch throws.
                        UnityPlayerMainActivity.setDialogShown(UnityPlayerMainActivity.this, false);
                        UnityPlayerMainActivity.setNativeInterstitial(UnityPlayerMainActivity.this, null);

                        // Read from the field at callback time, not from the i argument. A later
                        // onCropFinished call made before this point changes which branch runs
                        // here.
                        int i2 = UnityPlayerMainActivity.this.adCounter;
                        // Mode 0 with a creation running: the first result loads the whole
                        // template and clears isCreationRunning, so later results in this mode
                        // only swap images.
                        if (i2 == 0) {
                            if (MyApplication.isCreationRunning) {
                                // At most 8 recent photos goes through TemplateLoader. With 9 or
                                // more, this branch only switches the mode and sends nothing, and
                                // the non-creation branch sends the images to ImageTransection as
                                // a slideshow instead.
                                if (MyApplication.maxRecentPhotos <= 8) {
                                    Log.e("TagImage", value);
                                    // imageName is the last picked image path, or empty when none
                                    // was picked. The path is cleared after the send so the next
                                    // template load does not pick it up again.
                                    String imageName = "";
                                    if (!MyApplication.getInstance().lastPickedImagePath.equals("")) {
                                        imageName = MyApplication.getInstance().lastPickedImagePath;
                                    }
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityTemplateJson(pendingActivity, value, "", "", "", imageName));
                                    MyApplication.getInstance().unityPlayerActivity.updateMode("m");
                                    MyApplication.getInstance().lastPickedImagePath = "";
                                } else {
                                    MyApplication.getInstance().unityPlayerActivity.updateMode("m");
                                }
                                Log.e("TemplateLoader", "Sample TemplateLoader");
                                MyApplication.isCreationRunning = false;
                            } else {
                                // Only this branch clears isBusy; the creation branch leaves it
                                // unchanged.
                                MyApplication.getInstance().unityPlayerActivity.isBusy = false;
                                if (MyApplication.maxRecentPhotos <= 8) {
                                    Log.e("imageChange", value);
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                } else {
                                    UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", value);
                                }
                            }
                            // Screens are finished one by one. An exception stops the rest of the
                            // list, but pendingActivity is still finished below because that call
                            // is outside the try.
                            try {
                                if (MyApplication.imageSelectionActivity != null) {
                                    MyApplication.imageSelectionActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                                }
                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }
                                if (MyApplication.videoImageGalleryActivity != null) {
                                    MyApplication.videoImageGalleryActivity.finish();
                                }
                                if (MyApplication.getInstance().imagePickerActivity != null) {
                                    MyApplication.getInstance().imagePickerActivity.finish();
                                }
                                if (MyApplication.getInstance().folderGalleryActivity != null) {
                                    MyApplication.getInstance().folderGalleryActivity.finish();
                                }
                                if (MyApplication.getInstance().settingsActivity != null) {
                                    MyApplication.getInstance().settingsActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pendingActivity.finish();
                        } else if (i2 == 1) {
                            if (MyApplication.isCreationRunning) {
                                // Cleared before any message is sent, so this creation branch runs
                                // only once even if a later step throws.
                                MyApplication.isCreationRunning = false;
                                if (MyApplication.maxRecentPhotos == 50) {
                                    MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                                    // Particle templates get a fresh imagesPath array built from
                                    // cropPathMap in index order, 0 to size()-1, so every index in
                                    // that range needs an entry. put replaces any imagesPath
                                    // already in the stored JSON.
                                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                        try {
                                            JSONArray jsonArray = new JSONArray();
                                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                                jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                            }
                                            // The edited JSON is sent but not written back to
                                            // unityDataJson. If unityDataJson does not parse, no
                                            // load message goes out, although the mode has already
                                            // been switched.
                                            JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                                            jsonObject.put("imagesPath", jsonArray);
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                    } else {
                                        // Other templates receive the images first and then the
                                        // stored theme JSON, in that order.
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                                    }
                                    // For pendingSearchKey "with_img" the payload is three parts
                                    // joined by "?". For example, pendingTemplatePath "particle"
                                    // gives "particle?with_img?CropTempImg".
                                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                    }
                                } else if (((SampleCropSlideshowActivity) pendingActivity).isSlideShow) {
                                    MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                        try {
                                            JSONArray jsonArray = new JSONArray();
                                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                                jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                            }
                                            JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                                            jsonObject.put("imagesPath", jsonArray);
                                            Logger2.print("LoadThemeFromStorage", "autoCrop finish :: " + jsonObject.toString());
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                    } else {
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                                    }
                                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                    }
                                } else {
                                    // Neither 50 photos nor a slideshow: mode "g" is set, and the
                                    // images and stored theme go to LoadSlideshowBundle with no
                                    // particle handling.
                                    MyApplication.getInstance().unityPlayerActivity.updateMode("g");
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                                }
                            } else if (MyApplication.maxRecentPhotos == 50) {
                                Logger2.print("SIMPLECROP", " > 50 ");
                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    // Set before parsing, so it stays true even when unityDataJson
                                    // fails to parse.
                                    MyApplication.getInstance().isSongSelected = true;
                                    try {
                                        MyApplication.getInstance().isSongSelected = true;
                                        JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                                        // The first result for a stored template has no imagesPath
                                        // yet. The path list is built from cropPathMap, the song
                                        // fields are added when unityLoadingPath is non-empty, and
                                        // the result is saved back to unityDataJson. Because of
                                        // that save, the next result finds imagesPath and only
                                        // sends ChangeImages.
                                        if (!jsonObject2.has("imagesPath")) {
                                            Logger2.print("SIMPLECROP", " > 50  json");
                                            Logger2.print("HHHHHHHHHHHHH", " > chn");
                                            JSONArray jSONArray2 = new JSONArray();
                                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                                jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                            }
                                            jsonObject2.put("imagesPath", jSONArray2);
                                            // AudioStartTime and AudioEndTime take lastSplashTime
                                            // and storyApiIntervalSeconds as they are.
                                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                                jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                                jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                                jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                                            }
                                            MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                                        } else {
                                            Logger2.print("SIMPLECROP", " > 50  imagesPath");
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                        }
                                        // Sent whenever a song path is set, whether the whole
                                        // template was loaded or only the images changed.
                                        if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                        }
                                    } catch (JSONException e2) {
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                        e2.printStackTrace();
                                    }
                                } else {
                                    // Non-particle templates only swap images.
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                                }
                                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                }
                            } else {
                                // No creation running and not 50 photos. A slideshow caller
                                // repeats the particle handling above. Other callers send images
                                // to LoadSlideshowBundle, or to VideoTemplateLoader when
                                // isVideoModel is set.
                                if (((SampleCropSlideshowActivity) pendingActivity).isSlideShow) {
                                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                        MyApplication.getInstance().isSongSelected = true;
                                        try {
                                            JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                                            if (!jsonObject2.has("imagesPath")) {
                                                JSONArray jSONArray2 = new JSONArray();
                                                for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                                    jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                                }
                                                jsonObject2.put("imagesPath", jSONArray2);
                                                if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                                    jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                                    jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                                    jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                                                }
                                                MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                                            } else {
                                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                            }
                                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                            }
                                        } catch (JSONException e2) {
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                            e2.printStackTrace();
                                        }
                                    } else {
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                                    }
                                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                    }
                                } else if (!((SampleCropSlideshowActivity) pendingActivity).isVideoModel) {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                                } else {
                                    Logger2.print("isvideoModel", " : " + value);
                                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "ChangeTemplateImage", value);
                                }
                            }
                            if (MyApplication.getInstance().settingsActivity != null) {
                                MyApplication.getInstance().settingsActivity.finish();
                            }

                            // Same finishing as in mode 0 but over a different set of screens. An
                            // exception stops the rest of the list, but pendingActivity is still
                            // finished below.
                            try {
                                if (MyApplication.imageSelectionActivity != null) {
                                    MyApplication.imageSelectionActivity.finish();
                                }

                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }

                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }

                                if (MyApplication.quasaTixSearchActivity != null) {
                                    MyApplication.quasaTixSearchActivity.finish();
                                }
                                if (MyApplication.quasaTixSeeAllActivity != null) {
                                    MyApplication.quasaTixSeeAllActivity.finish();
                                }

                                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                                }
                                if (MyApplication.getInstance().sharePlayerActivity != null) {
                                    MyApplication.getInstance().sharePlayerActivity.finish();
                                }
                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            pendingActivity.finish();
                        } else if (i2 == 2) {
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", value);
                            try {
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }

                                if (MyApplication.getInstance().videoTrimActivity != null) {
                                    MyApplication.getInstance().videoTrimActivity.finish();
                                }

                                if (MyApplication.videoImageGalleryActivity != null) {
                                    MyApplication.videoImageGalleryActivity.finish();
                                }
                                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                                }
                                if (MyApplication.getInstance().settingsActivity != null) {
                                    MyApplication.getInstance().settingsActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (i2 == 3) {
                            MyApplication.getInstance().unityPlayerActivity.isBusy = true;
                            UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoToLyrics", value);
                            try {
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }

                                if (MyApplication.getInstance().videoTrimActivity != null) {
                                    MyApplication.getInstance().videoTrimActivity.finish();
                                }

                                if (MyApplication.videoImageGalleryActivity != null) {
                                    MyApplication.videoImageGalleryActivity.finish();
                                }
                                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                                }
                                if (MyApplication.getInstance().settingsActivity != null) {
                                    MyApplication.getInstance().settingsActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (i2 == 4) {
                            // Mode 4 never casts pendingActivity and ignores maxRecentPhotos, so
                            // any Activity can be the caller. With no creation running, it follows
                            // the same first-load and then ChangeImages rule as mode 1. It does
                            // not send soundButtonManage, and a parse failure here sends nothing.
                            if (!MyApplication.isCreationRunning) {
                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    try {
                                        JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                                        if (!jsonObject2.has("imagesPath")) {
                                            Logger2.print("HHHHHHHHHHHHH", " > chn");
                                            JSONArray jSONArray2 = new JSONArray();
                                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                                jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                            }
                                            jsonObject2.put("imagesPath", jSONArray2);
                                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                                jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                                jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                                jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                                            }
                                            MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                                        } else {
                                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                        }
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                                }
                                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                }
                            } else {
                                MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    MyApplication.getInstance().isSongSelected = true;
                                    try {
                                        JSONArray jsonArray = new JSONArray();
                                        for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                            jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                        }
                                        JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                                        jsonObject.put("imagesPath", jsonArray);
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                                    } catch (JSONException e2) {
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                                        e2.printStackTrace();
                                    }
                                } else {
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                                }
                                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                                }
                            }
                            // This list has no pendingActivity.finish(), so the crop screen stays
                            // open in mode 4.
                            try {
                                if (MyApplication.getInstance().settingsActivity != null) {
                                    MyApplication.getInstance().settingsActivity.finish();
                                }
                                if (MyApplication.imageSelectionActivity != null) {
                                    MyApplication.imageSelectionActivity.finish();
                                }
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                                if (MyApplication.quasaTixSearchActivity != null) {
                                    MyApplication.quasaTixSearchActivity.finish();
                                }
                                if (MyApplication.quasaTixSeeAllActivity != null) {
                                    MyApplication.quasaTixSeeAllActivity.finish();
                                }
                                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                                }
                                if (MyApplication.getInstance().sharePlayerActivity != null) {
                                    MyApplication.getInstance().sharePlayerActivity.finish();
                                }
                                if (MyApplication.getInstance().creationActivity != null) {
                                    MyApplication.getInstance().creationActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
                // On this path the ad callback does the routing. Returning here keeps the result
                // from being delivered twice.
                return;
            }
        }
        // Reached when the ad is switched off, not ready, or suppressed. A false adEnabled means
        // this crop skipped the ad; it is set to true so the next crop can show one.
        if (!this.adEnabled) {
            this.adEnabled = true;
        }
        Logger2.log("PhotoVideoCrop", "Ads Not Call");

        // Same routing as in onNextAction, run at once because no ad is shown. Keep both copies in
        // step.
        int i2 = this.adCounter;
        if (i2 == 0) {
            if (MyApplication.isCreationRunning) {
                // Up to 8 photos loads the whole template; with more, only the mode changes and
                // nothing is sent.
                if (MyApplication.maxRecentPhotos <= 8) {
                    Log.e("TagImage", value);
                    String imageName = "";
                    // The picked path is used once and then cleared below.
                    if (!MyApplication.getInstance().lastPickedImagePath.equals("")) {
                        imageName = MyApplication.getInstance().lastPickedImagePath;
                    }
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityTemplateJson(pendingActivity, value, "", "", "", imageName));
                    MyApplication.getInstance().unityPlayerActivity.updateMode("m");
                    MyApplication.getInstance().lastPickedImagePath = "";
                } else {
                    MyApplication.getInstance().unityPlayerActivity.updateMode("m");
                }
                Log.e("TemplateLoader", "Sample TemplateLoader");
                MyApplication.isCreationRunning = false;
            } else {
                // Only the non-creation branch clears isBusy.
                MyApplication.getInstance().unityPlayerActivity.isBusy = false;
                if (MyApplication.maxRecentPhotos <= 8) {
                    Log.e("imageChange", value);
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                } else {
                    UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", value);
                }
            }
            // An exception stops the rest of the list; pendingActivity is still finished because
            // that call is outside the try.
            try {
                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                if (MyApplication.videoImageGalleryActivity != null) {
                    MyApplication.videoImageGalleryActivity.finish();
                }
                if (MyApplication.getInstance().imagePickerActivity != null) {
                    MyApplication.getInstance().imagePickerActivity.finish();
                }
                if (MyApplication.getInstance().folderGalleryActivity != null) {
                    MyApplication.getInstance().folderGalleryActivity.finish();
                }
                if (MyApplication.getInstance().settingsActivity != null) {
                    MyApplication.getInstance().settingsActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingActivity.finish();
        } else if (i2 == 1) {
            if (MyApplication.isCreationRunning) {
                // Cleared first, so this branch runs once per creation.
                MyApplication.isCreationRunning = false;
                if (MyApplication.maxRecentPhotos == 50) {
                    MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                            }
                            // The rebuilt JSON is sent but not stored. If unityDataJson does not
                            // parse, nothing is loaded, though the mode is already set.
                            JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                            jsonObject.put("imagesPath", jsonArray);
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                    }
                    // Payload is "<pendingTemplatePath>?with_img?CropTempImg".
                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                    }
                } else if (((SampleCropSlideshowActivity) pendingActivity).isSlideShow) {
                    MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                            }
                            JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                            jsonObject.put("imagesPath", jsonArray);
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                    }
                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                    }
                } else {
                    MyApplication.getInstance().unityPlayerActivity.updateMode("g");
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                }
            } else if (MyApplication.maxRecentPhotos == 50) {
                Logger2.print("SIMPLECROP", " > 50 ");
                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                    // Set before parsing, so it holds even if the JSON fails to parse.
                    MyApplication.getInstance().isSongSelected = true;
                    try {
                        MyApplication.getInstance().isSongSelected = true;
                        JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                        // The first load adds imagesPath and the song fields and saves them back
                        // to unityDataJson. Later results find imagesPath and only send
                        // ChangeImages.
                        if (!jsonObject2.has("imagesPath")) {
                            JSONArray jSONArray2 = new JSONArray();
                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                            }
                            jsonObject2.put("imagesPath", jSONArray2);

                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                            }
                            MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                        } else {
                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                        }
                        // Sent whenever unityLoadingPath is non-empty, on either branch above.
                        if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        }
                    } catch (JSONException e2) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                        e2.printStackTrace();
                    }
                } else {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                }
                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                }
            } else {
                // Slideshow callers repeat the 50-photo particle handling. Other callers go to
                // LoadSlideshowBundle, or to VideoTemplateLoader when isVideoModel is set.
                if (((SampleCropSlideshowActivity) pendingActivity).isSlideShow) {
                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                        MyApplication.getInstance().isSongSelected = true;
                        try {
                            JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                            if (!jsonObject2.has("imagesPath")) {
                                JSONArray jSONArray2 = new JSONArray();
                                for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                    jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                                }
                                jsonObject2.put("imagesPath", jSONArray2);
                                if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                    jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                    jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                    jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                                }
                                MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                            } else {
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                            }
                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            }
                        } catch (JSONException e2) {
                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                            e2.printStackTrace();
                        }
                    } else {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                    }
                    if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                    }
                } else if (!((SampleCropSlideshowActivity) pendingActivity).isVideoModel) {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                } else {
                    UnityPlayer.UnitySendMessage("VideoTemplateLoader", "ChangeTemplateImage", value);
                }
            }
            if (MyApplication.getInstance().settingsActivity != null) {
                MyApplication.getInstance().settingsActivity.finish();
            }

            // An exception stops this list, but pendingActivity is still finished below.
            try {
                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }

                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }

                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }

                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.finish();
                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.finish();
                }

                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
                if (MyApplication.getInstance().settingsActivity != null) {
                    MyApplication.getInstance().settingsActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingActivity.finish();
        } else if (i2 == 2) {
            // Mode 2: value goes to LoadWholeData unchanged, and pendingActivity stays open.
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", value);
            try {
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }

                if (MyApplication.getInstance().videoTrimActivity != null) {
                    MyApplication.getInstance().videoTrimActivity.finish();
                }

                if (MyApplication.videoImageGalleryActivity != null) {
                    MyApplication.videoImageGalleryActivity.finish();
                }
                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                }
                if (MyApplication.getInstance().settingsActivity != null) {
                    MyApplication.getInstance().settingsActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i2 == 3) {
            // Mode 3: value goes unchanged to LoadVideoToLyrics, and pendingActivity stays open.
            // A video is open: onResume shows the canvas control (llVideoCanvas).
            MyApplication.getInstance().unityPlayerActivity.isBusy = true;
            UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoToLyrics", value);
            try {
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }

                if (MyApplication.getInstance().videoTrimActivity != null) {
                    MyApplication.getInstance().videoTrimActivity.finish();
                }

                if (MyApplication.videoImageGalleryActivity != null) {
                    MyApplication.videoImageGalleryActivity.finish();
                }
                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                }
                if (MyApplication.getInstance().settingsActivity != null) {
                    MyApplication.getInstance().settingsActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i2 == 4) {
            // Mode 4 never casts pendingActivity or checks maxRecentPhotos. It uses the same
            // first-load and then ChangeImages rule, with no soundButtonManage, and sends nothing
            // on a parse failure.
            if (!MyApplication.isCreationRunning) {
                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                    try {
                        JSONObject jsonObject2 = new JSONObject(MyApplication.getInstance().unityDataJson);
                        if (!jsonObject2.has("imagesPath")) {
                            Logger2.print("HHHHHHHHHHHHH", " > chn");
                            JSONArray jSONArray2 = new JSONArray();
                            for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                                jSONArray2.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                            }
                            jsonObject2.put("imagesPath", jSONArray2);
                            if (!MyApplication.getInstance().unityLoadingPath.equals("")) {
                                jsonObject2.put("SongPath", MyApplication.getInstance().unityLoadingPath);
                                jsonObject2.put("AudioStartTime", MyApplication.getInstance().lastSplashTime);
                                jsonObject2.put("AudioEndTime", MyApplication.getInstance().storyApiIntervalSeconds);
                            }
                            MyApplication.getInstance().unityDataJson = jsonObject2.toString();
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject2.toString());
                        } else {
                            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", value);
                }
                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                }
            } else {
                // With a creation running, the particle JSON is rebuilt and not stored, and a
                // parse failure falls back to ChangeImages. isCreationRunning is left set.
                MyApplication.getInstance().unityPlayerActivity.updateMode("S");
                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                    MyApplication.getInstance().isSongSelected = true;
                    try {
                        JSONArray jsonArray = new JSONArray();
                        for (int i3 = 0; i3 < MyApplication.getInstance().cropPathMap.size(); i3++) {
                            jsonArray.put(MyApplication.getInstance().cropPathMap.get(i3).getPath());
                        }
                        JSONObject jsonObject = new JSONObject(MyApplication.getInstance().unityDataJson);
                        jsonObject.put("imagesPath", jsonArray);
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                    } catch (JSONException e2) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", value);
                        e2.printStackTrace();
                    }
                } else {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", value);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                }
                if (MyApplication.getInstance().pendingSearchKey.equals("with_img")) {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "WithImage_withoutImage", MyApplication.getInstance().pendingTemplatePath + "?" + MyApplication.getInstance().pendingSearchKey + "?" + "CropTempImg");
                }
            }
            // No pendingActivity.finish() follows, so the crop screen stays open in mode 4.
            try {
                if (MyApplication.getInstance().settingsActivity != null) {
                    MyApplication.getInstance().settingsActivity.finish();
                }
                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.finish();
                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.finish();
                }
                if (MyApplication.getInstance().materialParticleEffectActivity != null) {
                    MyApplication.getInstance().materialParticleEffectActivity.finish();
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.finish();
                }
                if (MyApplication.getInstance().creationActivity != null) {
                    MyApplication.getInstance().creationActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Starts at most one of the two missing files per call, with a share of progress that depends
	 * on how many are missing. Returns without doing anything when both paths already exist.
	 */
	public final void startMissingDownloads() {
		// Reset on every call, including when nothing is missing and the method returns early.
		downloadedProgress = 0;
		int missing = 0;
		if (!new File(appConfig.getAssetPath()).exists()) missing++;
		if (!new File(appConfig.getOutputPath()).exists()) missing++;
		if (missing == 0) return;
		
		// 100 when one file is missing, 50 when both are
		int additionalProgress = (missing == 1) ? 100 : 50;
		
		// Output is checked first, so when both are missing only prepareOutputAfterAd runs, with
		// 50. downloadFile runs only once the output path exists.
		if (!new File(appConfig.getOutputPath()).exists()) {
			prepareOutputAfterAd(additionalProgress);
		} else if (!new File(appConfig.getAssetPath()).exists()) {
			downloadFile(additionalProgress);
		}
	}
	
	/**
	 * Handles a template click and either navigates at once or shows an interstitial first and
	 * navigates when it is dismissed. The arguments are kept in the click fields before anything
	 * else runs.
	 */
	public void onThemeClick(Activity activity, String action, int downloadedAssets, int needOfDownload, int clickType) {
		clickedActivity = activity;
		clickAction = action;
		audioSampleRate = downloadedAssets;
		clickPosition = needOfDownload;
		actionCode = clickType;
		// Counts every click, including clicks where no ad is available.
		selectedIndex2++;
		if (backupInterstitialAd != null) {
			Logger2.log("ThemeClick", backupInterstitialAd.isLoaded() + " ShowIntAdForHomeScreen : " + selectedIndex2);
		}
		if (remoteConfig.getString("inter_template_click_on_off", "on").equalsIgnoreCase("on")) {
			// The interstitial is tried only from the third click on (counter above 2) and only
			// while the remote switch reads "on", with "on" passed as the fallback. Clicks 1 and 2
			// navigate directly. On click 3 a loaded ad is shown and navigation waits for its
			// dismissal.
			if (selectedIndex2 > 2) {
				// With no loaded ad the counter is not reset, so it keeps climbing, and the first
				// later click that finds a loaded ad shows it.
				if (backupInterstitialAd != null && backupInterstitialAd.isLoaded()) {
					AdManager.getInstance().showInterstitial(clickedActivity, backupInterstitialAd, new NativeAdListener() {
						@Override
						public void onAdDismissed() {
							super.onAdDismissed();
							// The counter restarts only after a dismissal, so two direct clicks
							// pass before the next ad is tried.
							selectedIndex2 = 0;
							setEditTextAdEligible(UnityPlayerMainActivity.this, false);
							setTemplateInterstitial(UnityPlayerMainActivity.this ,null);
							// Uses the captured arguments rather than the fields, so a later
							// onThemeClick that overwrites clickAction or clickedActivity before
							// dismissal does not change where this callback goes.
							if (action.equalsIgnoreCase("ExploreItem")) {
								activity.finish();
							} else if (action.equalsIgnoreCase("BackFromPreview")) {
								if (MyApplication.homeActivity != null) {
									MyApplication.homeActivity.finish();
								}
								if (MyApplication.getInstance().creationActivity != null) {
									MyApplication.getInstance().creationActivity.finish();
								}
								
								// Same rule as the direct path: the flag is read here before it is
								// set back to "1" further down.
								if (MyApplication.getInstance().defaultVideoFlag == "1") {
									startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
								} else if (MyApplication.getInstance().defaultVideoFlag == "2") {
									startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "3") {
									startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "4") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "5") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class).putExtra("isPreview", true));
								} else if (MyApplication.getInstance().defaultVideoFlag == "6") {
									startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
								} else {
									startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
								}
								
								MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
								MyApplication.getInstance().unityLoadingPath = "";
								MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
								MyApplication.getInstance().unityCallbackStatus = "0";
								MyApplication.getInstance().maxItemsPerPage = "50";
								MyApplication.getInstance().pendingTemplatePath = "";
								MyApplication.getInstance().lastChosenAudio = "";
								MyApplication.transitionPrefabName = "";
								MyApplication.filterPrefabName = "";
								MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
								UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
								MyApplication.getInstance().getOriginalImageList().clear();
								MyApplication.cropPathMap.clear();
								MyApplication.getInstance().defaultVideoFlag = "1";
								
								try {
									File cropTempDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
									MyApplication.getInstance().deleteRecursive(cropTempDir);
									MyApplication.getInstance().deleteGameCaptureFiles();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								switch (clickType) {
									case 2:
										UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", action);
										MyApplication.getInstance().unityPlayerActivity.setLoadMode("m");
										try {
											activity.finish();
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.mbitMainActivity != null) {
												MyApplication.mbitMainActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 1:
										startActivity(new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
										break;
									case 3:
										startActivity(new Intent(UnityPlayerMainActivity.this, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
										break;
									case 4:
										UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 0:
										UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
										
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 5:
										activity.finish();
										break;
									case 6:
										try {
											UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", action);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.homeActivity != null) {
												MyApplication.homeActivity.finish();
											}
											if (MyApplication.quasaTixSeeAllActivity != null) {
												MyApplication.quasaTixSeeAllActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.getInstance().sharePlayerActivity != null) {
												MyApplication.getInstance().sharePlayerActivity.finish();
											}
											if (MyApplication.getInstance().creationActivity != null) {
												MyApplication.getInstance().creationActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											if (MyApplication.quasaTixSearchActivity != null) {
												MyApplication.quasaTixSearchActivity.finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
								}
							}
							// Runs after every dismissal branch, including a clickType that
							// matches no case.
							loadTemplateInterstitial();
						}
						
						
					});
					// Skips the direct navigation below, since the dismissal callback repeats it
					// for this click.
					return;
				}
			}
		}
		
		Logger2.log("ThemeClick", "Esle  ShowIntAdForHomeThemes: "+selectedIndex2);
		// Action names take priority. "ExploreItem" and "BackFromPreview" ignore clickType, and
		// the switch is reached only for any other action. A clickType outside 0 to 6 does
		// nothing.
		if (action.equalsIgnoreCase("ExploreItem")) {
			activity.finish();
		} else if (action.equalsIgnoreCase("BackFromPreview")) {
			if (MyApplication.homeActivity != null) {
				MyApplication.homeActivity.finish();
			}
			if (MyApplication.getInstance().creationActivity != null) {
				MyApplication.getInstance().creationActivity.finish();
			}
			// The destination is chosen from the flag before the flag is reset to "1" below, so
			// this choice must stay above that reset.
			if (MyApplication.getInstance().defaultVideoFlag == "1") {
				startActivity(new Intent(this, HomeMainActivity.class));
			} else if (MyApplication.getInstance().defaultVideoFlag == "2") {
				startActivity(new Intent(this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "3") {
				startActivity(new Intent(this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "4") {
				startActivity(new Intent(this, MbitMainActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "5") {
				startActivity(new Intent(this, MbitSearchActivity.class).putExtra("isPreview", true));
			} else if (MyApplication.getInstance().defaultVideoFlag == "6") {
				startActivity(new Intent(this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
			} else {
				startActivity(new Intent(this, HomeMainActivity.class));
			}
			// These resets go through the activity registered in MyApplication, not through this.
			MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
			MyApplication.getInstance().unityLoadingPath = "";
			MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
			MyApplication.getInstance().unityCallbackStatus = "0";
			// "50" is the value clickType 1 later passes as "NoOfImages", so this restores that
			// count for the next selection.
			MyApplication.getInstance().maxItemsPerPage = "50";
			MyApplication.getInstance().pendingTemplatePath = "";
			MyApplication.getInstance().lastChosenAudio = "";
			MyApplication.transitionPrefabName = "";
			MyApplication.filterPrefabName = "";
			MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
			// The Unity side is told to go back only after the shared paths and names above are
			// cleared.
			UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
			MyApplication.getInstance().getOriginalImageList().clear();
			MyApplication.cropPathMap.clear();
			// Restored only after the destination has already been picked from it above.
			MyApplication.getInstance().defaultVideoFlag = "1";
			
			// Cleanup runs after all resets and inside its own try, so a failure while deleting is
			// only logged and the navigation and resets above stand.
			try {
				File cropTempDir = new File(MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator);
				MyApplication.getInstance().deleteRecursive(cropTempDir);
				MyApplication.getInstance().deleteGameCaptureFiles();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			switch (clickType) {
				case 2:
					// For clickType 2 and 6 the action string itself is forwarded as the message
					// to LoadWholeData on the TemplateLoader object.
					UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", clickAction);
					MyApplication.getInstance().unityPlayerActivity.setLoadMode("m");
					// Each group of finish calls sits in its own try, so an exception in one group
					// still lets the following groups run.
					try {
						clickedActivity.finish();
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.mbitMainActivity != null) {
							MyApplication.mbitMainActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// The image count comes from maxItemsPerPage, which "BackFromPreview" sets to
					// "50".
					startActivity(new Intent(UnityPlayerMainActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
					break;
				case 3:
					// The count is fixed at "8" here, unlike type 1.
					startActivity(new Intent(UnityPlayerMainActivity.this, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
					break;
				case 4:
					// Types 4 and 0 differ only in which Unity object and method receive
					// unityDataJson. Both then finish the same set of screens.
					UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 0:
					UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
					
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Type 5 only closes the calling screen and sends nothing to Unity.
				case 5:
					activity.finish();
					break;
				case 6:
					try {
						// Unlike type 2, this send has its own try and no load mode is set, and
						// the calling screen is not finished.
						UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", clickAction);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.homeActivity != null) {
							MyApplication.homeActivity.finish();
						}
						if (MyApplication.quasaTixSeeAllActivity != null) {
							MyApplication.quasaTixSeeAllActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.getInstance().sharePlayerActivity != null) {
							MyApplication.getInstance().sharePlayerActivity.finish();
						}
						if (MyApplication.getInstance().creationActivity != null) {
							MyApplication.getInstance().creationActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (MyApplication.quasaTixSearchActivity != null) {
							MyApplication.quasaTixSearchActivity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		
	}

    /**
     * Downloads the file at appConfig's Theme_Bundle URL into the task directory, named after the
     * URL's file name. When done, it checks the asset file and either hands off to downloadFile or
     * marks the item downloaded.
     */
    public final void prepareOutputAfterAd(final int maxProgress) {
        DownloadManager.newRequest(appConfig.getThemeBundleUrl(), fileUtils.getDirectory(), MyApplication.getFileNameFromPath(appConfig.getThemeBundleUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {}
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {}
                })
                .setOnCancelListener(new OnCancelListener() {})
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Downloaded share scaled to maxProgress
                        long progressValue = progress.currentBytes * maxProgress / progress.totalBytes;
                        setDownloadedProgress(UnityPlayerMainActivity.this, progressValue);
                        appConfig.setProgress((int) progressValue);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // A missing asset file means another step is needed, and the same
                        // maxProgress is passed on. Only an existing asset file ends the download
                        // in the downloaded state.
                        if (!new File(appConfig.getAssetPath()).exists()) {
                            downloadFile(UnityPlayerMainActivity.this, maxProgress);
                        } else {
                            appConfig.setDownloading(false);
                            appConfig.setDownloaded(true);
                        }
                    }

                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        // A failed download clears both flags, so the item reads as neither
                        // downloading nor downloaded.
                        appConfig.setDownloading(false);
                        appConfig.setDownloaded(false);
                    }
                });
    }

    /**
     * Downloads the particle bundle into the particles folder. On completion it walks a fixed list of
     * required files and stops at the first one that is missing.
     */
    public final void prepareVideoAfterAd(final int maxProgress) {
        DownloadManager.newRequest(appConfig.getUrl(), AssetFileStore.getParticlesDir(), MyApplication.getFileNameFromPath(appConfig.getUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {}
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {}
                })
                .setOnCancelListener(new OnCancelListener() {})
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Downloaded share scaled to maxProgress
                        long progressValue = progress.currentBytes * maxProgress / progress.totalBytes;
                        setDownloadedProgress(UnityPlayerMainActivity.this, progressValue);
                        appConfig.setProgress((int) progressValue);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Fetches the next missing file, or marks the item as downloaded
                        if (isPreviewAvailable) {
                            // The check order is preview, thumb, bundle, and the first missing
                            // file decides which refresh method runs. When isPreviewReady is false
                            // the preview file is not checked at all.
                            if (!new File(appConfig.getPreviewPath()).exists()) {
                                downloadFileAndCheck(UnityPlayerMainActivity.this, maxProgress);
                            } else if (!new File(appConfig.getThumbPath()).exists()) {
                                startVideoDownload(UnityPlayerMainActivity.this, maxProgress);
                            } else if (!new File(appConfig.getBundleFilePath()).exists()) {
                                downloadFile2(UnityPlayerMainActivity.this, maxProgress);
                            } else {
                                // Reached only when every checked file exists on disk.
                                appConfig.setDownloading(false);
                                appConfig.setDownloaded(true);
                            }
                        } else if (!new File(appConfig.getThumbPath()).exists()) {
                            startVideoDownload(UnityPlayerMainActivity.this, maxProgress);
                        } else if (!new File(appConfig.getBundleFilePath()).exists()) {
                            downloadFile2(UnityPlayerMainActivity.this, maxProgress);
                        } else {
                            appConfig.setDownloading(false);
                            appConfig.setDownloaded(true);
                        }
                    }

                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        // A failure at any step leaves the item not downloading and not
                        // downloaded. The files already fetched are left in place.
                        appConfig.setDownloading(false);
                        appConfig.setDownloaded(false);
                    }
                });
    }

    // Sends the chosen song to Unity, after the interstitial when one is ready.
    public void showAdThenSendSelectedSong(Activity activity, String action, String songPath, long startTime, long endTime, int option) {
        // The arguments are kept in fields so the ad-dismiss callback can read them later. Going
        // by the assignments, lastAdRequestTime holds startTime and lastAdShownTime holds endTime.
        clickedActivity = activity;
        clickAction = action;
        lastSelectedSongId = songPath;
        // These fields are overwritten on every call. A second call made before the ad is
        // dismissed changes the values the dismiss handler will send.
        lastAdShownTime = endTime;
        Logger2.log("ThemeClick", "ShowIntAdForHomeScreen : " + clickAction);
        lastAdRequestTime = startTime;
        actionCode = option;

        // The interstitial is skipped when the remote switch is not "on", when fromResumeAd is
        // false, when the app-wide display flag is off, or when no loaded ad is ready. A missing
        // config key counts as "on" because of the default value.
        if (!remoteConfig.getString("inter_choose_song_on_off", "on").equalsIgnoreCase("on")
                || !fromResumeAd
                || !MyApplication.isIntDisplay
                || chooseSongInterstitial == null
                || !chooseSongInterstitial.isReady()) {
            // Re-arms fromResumeAd after a call without an ad. The dismiss handler clears it
            // again, so the interstitial can show on at most every other call.
            if (!fromResumeAd) {
                fromResumeAd = true;
            }

            // Only the "SelectSongForVideo" action (case-insensitive) does anything. Any other
            // action returns without messaging Unity or finishing the activity.
            if (action.equalsIgnoreCase("SelectSongForVideo")) {
                MyApplication.getInstance().isExportDone = false;

                // Only options 0 to 3 are handled. Any other value sends nothing to Unity and
                // leaves the activity open.
                if (option == 0) {
                    // In this switch the "m" case sends the same message as the default case, just
                    // without logging. Options 1 to 3 have no "m" case and send it through their
                    // else branch.
                    switch (MyApplication.getInstance().viewMode) {
                        case "g":
                            // Options 0 to 2 send "path?0?start", with startTime in the last slot.
                            // For example, songPath "a.mp3" and startTime 5 give "a.mp3?0?5".
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            break;

                        case "m":
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            break;

                        case "S":
                            // Story mode resets these app-wide values before the message is sent.
                            // Their values must follow the same slots as the message string.
                            MyApplication.getInstance().lastSplashTime = 0;
                            MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                            // The template check is case-insensitive. "particle" routes the path
                            // to the SelectMusic object; anything else routes it to
                            // Slideshow_Audio.
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            } else {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            // Story mode uses soundButtonManage, while grid mode uses
                            // GridsoundButtonManage. Only story mode records the song path in
                            // unityLoadingPath.
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            break;

                        default:
                            Logger2.print("SOUND", "ViDEOMODEL" + lastSelectedSongId);
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            break;
                    }

                    // The calling activity is finished only after its messages have been sent to
                    // Unity.
                    activity.finish();
                } else if (option == 1) {
                    // Option 1 routes the same way as option 0, but through an if-chain on
                    // viewMode, so every mode other than "g" or "S" goes to SelectMusic.
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        MyApplication.getInstance().lastSplashTime = 0;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            Logger2.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        } else {
                            Logger2.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                    }

                    activity.finish();
                } else if (option == 2) {
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        MyApplication.getInstance().lastSplashTime = 0;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            Logger2.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        } else {
                            Logger2.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        Logger2.log("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                    }

                    activity.finish();
                } else if (option == 3) {
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        // Option 3 sends both bounds as "path?start?end". For example, "a.mp3"
                        // with startTime 5 and endTime 20 gives "a.mp3?5?20".
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        // Option 3 stores startTime and endTime in these two fields, mirroring its
                        // message slots. Options 0 to 2 store 0 and startTime.
                        MyApplication.getInstance().lastSplashTime = lastAdRequestTime;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdShownTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            Logger2.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        } else {
                            Logger2.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        Logger2.log("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                    }

                    activity.finish();
                }
            }
        } else {
            // In this branch nothing reaches Unity and the activity stays open until the ad is
            // dismissed. If the ad never reports dismissal, the song is never sent.
            AdManager.getInstance().showInterstitial(activity, chooseSongInterstitial, new NativeAdListener() {
                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    // Clearing fromResumeAd here means the next call skips the ad and re-arms it.
                    setFromResumeAd(UnityPlayerMainActivity.this, false);
                    setRewardInterstitial(UnityPlayerMainActivity.this, null);

                    // This block must match the no-ad branch above. A change to the routing or
                    // message format in one branch has to be made in the other too.
                    if (action.equalsIgnoreCase("SelectSongForVideo")) {
                        MyApplication.getInstance().isExportDone = false;

                        if (option == 0) {
                            switch (MyApplication.getInstance().viewMode) {
                                case "g":
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                    break;

                                case "m":
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    break;

                                case "S":
                                    MyApplication.getInstance().lastSplashTime = 0;
                                    MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    } else {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    }

                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                    MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                                    break;

                                default:
                                    Logger2.print("SOUND", "ViDEOMODEL" + lastSelectedSongId);
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    break;
                            }

                            activity.finish();
                        } else if (option == 1) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = 0;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    Logger2.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                } else {
                                    Logger2.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            activity.finish();
                        } else if (option == 2) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = 0;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    Logger2.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                } else {
                                    Logger2.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                Logger2.log("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            activity.finish();
                        } else if (option == 3) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = lastAdRequestTime;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdShownTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    Logger2.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                } else {
                                    Logger2.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                Logger2.log("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                            }

                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    public final void startVideoDownload(int fileSize) {
        String s = appConfig.getDownloadUrl();
        // The saved file name is the part of the URL after the last "/". If there is no "/",
        // lastIndexOf gives -1 and the whole URL becomes the name.
        int ss = s.lastIndexOf("/");
        String name = s.substring(ss + 1);

        DownloadManager.newRequest(appConfig.getDownloadUrl(),
                AssetFileStore.getTransecationDir(),
                name).build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {

            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Progress of this file scaled to its size, on top of what was already downloaded
                long pr = progress.currentBytes * fileSize / progress.totalBytes
                        + getDownloadedSize(UnityPlayerMainActivity.this);
                appConfig.setProgress((int) pr);
            }
        }).start(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {
                UnityPlayerMainActivity activity = UnityPlayerMainActivity.this;
                // The running total is raised only on completion, so the next file's progress
                // starts above everything already finished.
                setDownloadedSize(activity, fileSize + getDownloadedSize(activity));
                File inFile = new File(appConfig.getFilePath());
                // A missing target file goes to downloadFile2 with the same size. Only an existing
                // file marks the item as downloaded.
                if (!inFile.exists()) {
                    downloadFile2(UnityPlayerMainActivity.this, fileSize);
                } else {
                    appConfig.setDownloading(false);
                    appConfig.setDownloaded(true);
                }
            }

            @Override
            public void onError(DownloadResponse errorMessage) {
                // On error the item leaves both the downloading and the downloaded state, so it
                // can be started again.
                appConfig.setDownloading(false);
                appConfig.setDownloaded(false);
            }
        });
    }

    public void openFullScreenView() {
        Logger2.debug("OPENVIEW", "==> fullScrrenView");
        // The native ad is requested only when no ad view exists yet. The ad and toolbar are then
        // shown and the content is hidden.
        if (nativeAdView == null) showNativeAd2();
        fullScreenTitle.setText(lastImagePath);
        adViewLayout.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Names must match exactly, including case. Groups are walked in map order, null lists are
     * skipped, and a particle found under several groups is returned only once.
     */
    public ArrayList<BundleInfo> filterParticlesByName(String[] target) {
        ArrayList<BundleInfo> matched = new ArrayList<>();

        // Step 1: Loop through all categories
        for (ArrayList<BundleInfo> list : categoryMap.values()) {
            if (list == null) continue;

            // Step 2: Check each particle
            for (BundleInfo particle : list) {
                if (Arrays.asList(target).contains(particle.getPrefbName())) {
                    // Step 3: Avoid duplicate entries
                    if (!matched.contains(particle)) {
                        matched.add(particle);
                    }
                }
            }
        }
        return matched;
    }

    /**
     * The whole asset is read into one buffer sized by available(). Any IOException returns ""
     * instead of throwing.
     */
    public final String readAssetText(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The width and the full height are stored as strings in MyApplication.lastSongSelection and
     * MyApplication.lastSelectedFolder. Any exception leaves both unchanged.
     */
    public void computeScreenSize() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            MyApplication.lastSongSelection = String.valueOf(width);

            // Get the real metrics to consider the navigation bar
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightWithoutNavigationBar = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int heightWithNavigationBar = metrics.heightPixels;

            // The navigation bar height is added back. For example, 2200 usable pixels plus a 140
            // pixel bar give 2340, the real height.
            if (heightWithNavigationBar > heightWithoutNavigationBar)
                MyApplication.lastSelectedFolder = String.valueOf(height + (
                        heightWithNavigationBar - heightWithoutNavigationBar));
            else
                MyApplication.lastSelectedFolder = String.valueOf(height);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideAdViews() {
        nativeAdLayout.setVisibility(View.GONE);
        // adContainer may be null, but nativeAdLayout must already be set.
        if (adContainer != null) adContainer.setVisibility(View.GONE);
    }

    public void loadInterstitialAd() {
        // The ad loads only while the remote switch is "on" (case ignored, and "on" when unset)
        // and no holder exists yet, so at most one load happens until premiumAdHolder is cleared.
        if (remoteConfig.getString("inter_decard_from_preview_on_off", "on").equalsIgnoreCase("on") && premiumAdHolder == null) {
            Logger2.info("AdsSplash", "INTER_DECARD_FROM_PREVIEW_ON_OFF : On");

            String adUnit = AdConfig.useTestAds
                    ? "ca-app-pub-3940256099942544/1033173712" // Admob Test Interstitial Id
                    : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            premiumAdHolder = AdManager.getInstance().loadInterstitial(this, adUnit); // Load InterstitialAd
        } else {
            Logger2.info("AdsSplash", "INTER_DECARD_FROM_PREVIEW_ON_OFF : Off");
        }
    }

    public final void loadDefaultParticles() {
        String json = readAssetText("defaultParticleJson.json");
        try {
            categories.clear();
            currentItems.clear();
        } catch (Exception exx) {
            exx.printStackTrace();
        }
        // The map is replaced as a whole, so this must run before loadParticleCategories, which
        // merges into it.
        categoryMap = AssetFileStore.parseParticleGroups(json, this);
    }

    public final void loadFavorites() {

        // Step 1: Read saved favorites string from SharedPreferences
        String fav = PrefsManager.getInstance(this).getString("pref_fav_bundle", "");

        // With nothing saved, no Favorite category or map entry is created, and the category tap
        // handler then shows a toast instead.
        if (fav.equals("")) {
            // If no favorites found, exit
            return;
        } else {
            // Step 2: Create a special "Favorite" category
            Category favCat = new Category();
            favCat.setName("Favorite");

            // Step 3: Add icon path
            int ico = getCategoryIcon("Favorite");
            favCat.setIcon(ico);

            // Step 4: Insert "Favorite" category at top of category list
            categories.add(0, favCat); // Add at beginning

            // Step 5: Prepare list to store all favorite particle items
            ArrayList<BundleInfo> favItems;

            // The saved favorites are names joined by "?". split takes a regex, so the "?" is
            // escaped. For example, "a?b" gives ["a", "b"].
            if (fav.contains("?")) {
                // Step 6a: If multiple items, split by '?'
                String[] itemNames = fav.split("\\?");

                // Step 7: Filter particles by name and add to favItems
                favItems = filterParticlesByName(itemNames);
            } else {
                // Step 6b: If only one item
                favItems = filterParticlesByName(new String[]{fav});
            }

            // Step 8: Put "Favorite" category and its items into the category map
            categoryMap.put("Favorite", favItems);
        }
    }

    public void loadFilterData() {
        String json = AssetFileStore.readTransactionModelJson("Filter");
        // If the file cannot be read, the list and the adapter are left as they are.
        if (json == null) return;

        fileItems = AssetFileStore.parseTransitionThemes(json, this);
        refreshFileStatus();

        // The adapter and its layout manager are created once. Later calls only refresh the list.
        if (filterAdapter == null) {
            filterAdapter = new ParticleBundleAdapter(this);
            LinearLayoutManager lm = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            filterRecycler.setLayoutManager(lm);
            filterRecycler.setAdapter(filterAdapter);
        } else if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    public final void loadParticleCategories() {

        String tabJson = AssetFileStore.readParticleTabJson();
        if (tabJson == null || tabJson.equalsIgnoreCase("")) return;

        ArrayList<Category> cate = AssetFileStore.parseCategoriesWithIcon(tabJson);

        for (int i = 0; i < cate.size(); i++) {
            // Filter and Transition tabs are skipped here because loadFilterData and
            // loadTransitionData load them on their own.
            if (cate.get(i).getName().equalsIgnoreCase("Filter")) continue;
            if (cate.get(i).getName().equalsIgnoreCase("Transition")) continue;

            ArrayList<BundleInfo> paList = new ArrayList<>();
            paList.addAll(AssetFileStore.parseThemes(AssetFileStore.readParticleJson(cate.get(i).getName()), this));
            Logger2.debug("ParticleSize", paList.size() + " :   " + i);
            ArrayList<BundleInfo> arrayList2 = markItemsStatus(paList);

            // A tab whose name already exists in the map, such as a default group, has its items
            // appended rather than replaced.
            if (categoryMap.containsKey(cate.get(i).getName())) {
                ArrayList<BundleInfo> newm = categoryMap.get(cate.get(i).getName());
                newm.addAll(arrayList2);
                categoryMap.put(cate.get(i).getName(), newm);
            } else {
                categoryMap.put(cate.get(i).getName(), arrayList2);
            }
        }
    }

    /**
     * The order matters. The defaults replace categoryMap, the tab files then merge into it, and
     * favorites are read last so their names can be matched against every loaded particle.
     */
    public void loadCategoryList() {
        // Load categories and particles
        loadDefaultParticles();
        loadParticleCategories();
        Logger2.debug("loadFavoriteData", "bdf : " + new Gson().toJson(categoryMap));
        loadFavorites();

        // Add categories from loaded map
        for (String name : categoryMap.keySet()) {
            Category cat = new Category();
            cat.setName(name);
            cat.setIcon(getCategoryIcon(name));
            categories.add(cat);
        }

        Logger2.debug("loadFavoriteData", "bf : " + new Gson().toJson(categories));


        // ====== REMOVE DUPLICATE CATEGORIES ======
        ArrayList<Category> uniqueCategories = new ArrayList<>();
        for (Category cat : categories) {
            boolean exists = false;
            for (Category existing : uniqueCategories) {
                if (existing.getName().equals(cat.getName()) || existing.equals(cat)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                uniqueCategories.add(cat);
            }
        }

        // Replace categories with unique list
        categories.clear();
        categories.addAll(uniqueCategories);
        // ========================================

        Logger2.debug("loadFavoriteData", "af : " + new Gson().toJson(categories));

        // This needs at least one category. When favorites exist, the first one is Favorite.
        searchQuery = categories.get(0).getName();

        if (adapter2 == null) {
            adapter2 = new ParticleCategoryAdapter(this, new ParticleCategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(String catName) {
                    Logger2.debug("catName", catName);

                    // Tapping Favorite with no saved favorites keeps the current selection.
                    if (catName.equals("Favorite") && !categoryMap.containsKey("Favorite")) {
                        Toast.makeText(UnityPlayerMainActivity.this, "No Favorite Data Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    searchQuery = catName;
                    currentCategory = catName;
                    currentPosition = catName;
                    // The list is taken by reference, so changes to currentItems also change the
                    // list in categoryMap.
                    currentItems = categoryMap.get(catName);

                    getMainRecycler(UnityPlayerMainActivity.this).setVisibility(View.GONE);
                    backBar.setVisibility(View.VISIBLE);
                    // The template editor's Particle panel: its category list gives way to the
                    // particle bar, as quasaTixParticaleBack undoes.
                    audioRecyclerView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    if (getBundleAdapter(UnityPlayerMainActivity.this) == null) {
                        getSecondaryRecycler(UnityPlayerMainActivity.this).setLayoutManager(
                                new ThemeLinearLayoutPagerManager(UnityPlayerMainActivity.this, RecyclerView.HORIZONTAL, false, 3.5));
                        // Each bundle item is one sixth of the screen width, and about 3.5 items
                        // show at a time.
                        int v = DisplayUtils.getScreenWidth(UnityPlayerMainActivity.this) / 6;
                        setBundleAdapter(UnityPlayerMainActivity.this, new ParticleBundleAdapter2(UnityPlayerMainActivity.this, v));
                        getSecondaryRecycler(UnityPlayerMainActivity.this)
                                .setAdapter(getBundleAdapter(UnityPlayerMainActivity.this));
                        quasaTixParticleRecycler.setLayoutManager(
                                new ThemeLinearLayoutPagerManager(UnityPlayerMainActivity.this, RecyclerView.HORIZONTAL, false, 3.5));
                        quasaTixParticleRecycler.setAdapter(getBundleAdapter(UnityPlayerMainActivity.this));
                    } else
                        getBundleAdapter(UnityPlayerMainActivity.this).notifyDataSetChanged();
                }
            });

            // About 4.5 category tabs show at a time.
            particleCategoryRecycler.setLayoutManager(new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false, 4.5));
            particleCategoryRecycler.setAdapter(adapter2);
            audioRecyclerView.setLayoutManager(new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false, 4.5));
            audioRecyclerView.setAdapter(adapter2);
        } else {
            adapter2.notifyDataSetChanged();
            if (categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void loadTrendingData() {
        trendingLayout.setVisibility(View.VISIBLE);
        String jsonString = AssetFileStore.readQuasaTixJson();
        if(jsonString == null) return;

        categoryNames.clear();
        clipItems.clear();

        // Trending is always the first tab and is filled from the "newRelease" file rather than a
        // folder of its own name.
        categoryNames.add("Trending");
        categoryNames.addAll(AssetFileStore.parseCategoryNames(jsonString));

        for (String folderName :categoryNames) {
            if (folderName.equals("Trending")) {
                String json = AssetFileStore.readQuasaTixModelJson("newRelease");
                if (json != null) {
                    ArrayList<PhotoStoryItem> items = AssetFileStore.parseTransitionItems(json, this, "0");
                    // Folders whose file cannot be read get no entry. clipsByFolder is never
                    // cleared here, so entries from earlier calls remain.
                    clipsByFolder.put(folderName, items);
                }
            } else {
                String json = AssetFileStore.readQuasaTixModelJson(folderName);
                if (json != null) {
                    ArrayList<PhotoStoryItem> items = AssetFileStore.parseTransitionItems(json, this, "0");
                    clipsByFolder.put(folderName, items);
                }
            }
        }

        // A previously chosen tab is restored. Its name must be a key in clipsByFolder.
        if (!currentTemplateName.equals("")) {
            clipItems.addAll(clipsByFolder.get(currentTemplateName));
        } else {
            clipItems.addAll(clipsByFolder.get(categoryNames.get(0)));
            currentTemplateName = categoryNames.get(0);
        }

        checkParticleFiles();

        if (categoryTabAdapter == null) {
            categoryTabAdapter = new CategoryAdapter(this, folder -> {
                currentTemplateName = folder;
                clipItems.clear();
                clipItems.addAll(clipsByFolder.get(folder));
                triggerRedirect(this);
                adapter.notifyDataSetChanged();
            });

            categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            categoryRecycler.setAdapter(categoryTabAdapter);

            themePagerManager = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            adapter = new PreviewAdapter(this);
            gridRecycler.setLayoutManager(themePagerManager);
            gridRecycler.setAdapter(adapter);
        } else {
            categoryTabAdapter.notifyDataSetChanged();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        // On any failure the call is repeated with 0.
        try{
            gridRecycler.smoothScrollToPosition(MyApplication.getInstance().currentProgress);
        }catch (Exception e){
            gridRecycler.smoothScrollToPosition(0);
            e.printStackTrace();
        }
    }

    public void loadTransitionData() {
        String json = AssetFileStore.readTransactionModelJson("Transition");
        if (json == null) return;

        transitionItems = AssetFileStore.parseTransitionThemes(json, this);
        checkTransitionFiles();

        if (transitionAdapter == null) {
            transitionAdapter = new TransitionAdapter(this);
            LinearLayoutManager lm = new ThemeLinearLayoutPagerManager(this, RecyclerView.HORIZONTAL, false);
            transitionRecycler.setLayoutManager(lm);
            transitionRecycler.setAdapter(transitionAdapter);
        } else if (transitionAdapter != null) {
            transitionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, such as text sent as one event by an input method, go to the
        // Unity player. All other key events take the normal route.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public void handleDeepLink(String link) {
        Logger2.info("AdsSplash", "Deeplink Funcation call : " + link);
        // The match is by substring and the first one wins, so a link containing both words opens
        // HomeMainActivity. A link with neither word is ignored.
        if (link.contains("mbitvideostatus")) {
            MyApplication.getInstance().onAnalyticsEvent("fromDeepLink_mbitvideostatus", new Bundle());
            startActivity(new Intent(this, HomeMainActivity.class).putExtra("fromDeepLink", "yes"));
        } else if (link.contains("particlevideo")) {
            MyApplication.getInstance().onAnalyticsEvent("fromDeepLink_particlevideo", new Bundle());
            startActivity(new Intent(this, MaterialParticleEffectActivity.class).putExtra("fromDeepLink", "yes"));
        }
    }

    /**
     * Only rows currently on screen are updated, matched by name without regard to case. Items
     * scrolled out of view keep their old flags.
     */
    public void markParticleDownloaded(int po, String packName) {
        if (adapter != null && themePagerManager != null) {
            int first = themePagerManager.findFirstVisibleItemPosition();
            int last = themePagerManager.findLastVisibleItemPosition();

            // A position of -1 means no row is laid out, so there is nothing to update.
            if (first == -1 || last == -1) return;

            for (int i = first; i <= last; i++) {
                // The size check keeps visible positions that lie past the end of clipItems from
                // being read.
                if (clipItems.size() > i && clipItems.get(i).getName().equalsIgnoreCase(packName)) {
                    clipItems.get(i).setDownloading(false);
                    clipItems.get(i).setDownloaded(true);

                    PreviewAdapter.ThumbViewHolder holder =
                            (PreviewAdapter.ThumbViewHolder) gridRecycler.findViewHolderForAdapterPosition(i);
                    // The holder can be null when the row is not bound. The views are hidden
                    // directly, and the row is then rebound anyway.
                    if (holder != null) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    }
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void updateDownloadProgress(String item, float progress) {
        if (adapter != null && themePagerManager != null) {
            int first = themePagerManager.findFirstVisibleItemPosition();
            int last = themePagerManager.findLastVisibleItemPosition();

            if (first == -1 || last == -1) return;

            for (int i = first; i <= last; i++) {
                if (clipItems.size() > i && clipItems.get(i).getName().equalsIgnoreCase(item)) {
                    clipItems.get(i).setDownloading(true);
                    clipItems.get(i).setDownloaded(false);
                    PreviewAdapter.ThumbViewHolder holder =
                            (PreviewAdapter.ThumbViewHolder) gridRecycler.findViewHolderForAdapterPosition(i);
                    // The progress is cut down to an int, so 42.9 becomes 42.
                    if (holder != null) holder.progressView.setProgress((int) progress);
                }
            }
        }
    }

    /**
     * Only rows currently between the first and last visible positions are reset. Items outside
     * that range keep their selected and downloaded flags.
     */
    public void clearSelectionByName(String name) {
        if (adapter != null) {
            LinearLayoutManager manager = themePagerManager;
            if (manager != null) {

                int firstVisible = manager.findFirstVisibleItemPosition();
                int lastVisible = themePagerManager.findLastVisibleItemPosition();

                if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
                    for (int i = firstVisible; i <= lastVisible; i++) {

                        // The visible range can extend past the end of clipItems, so indices
                        // beyond its size are skipped.
                        if (clipItems.size() > i) {

                            // Names are compared case-insensitively. Every visible row with a
                            // matching name is cleared, not just the first.
                            if (clipItems.get(i).getName().equalsIgnoreCase(name)) {
                                clipItems.get(i).setSelected(false);
                                clipItems.get(i).setDownloaded(false);

                                PreviewAdapter.ThumbViewHolder holder = (PreviewAdapter.ThumbViewHolder) gridRecycler.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                }

                                // The holder is null when the row is not bound. notifyItemChanged
                                // rebinds the row from the updated item in either case.
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The static initialized flag makes this run at most once per process, even when the activity
     * is recreated. Only the direct-redirect branches set it here. The ad branches leave it as it
     * is.
     */
    public void startSplash() {

        if (initialized) {
            return;
        }

        handleIntentExtras();

        try {

            if (MyApplication.isIntDisplay) {

                if (hasDetails) {

                    getIntent().getStringExtra("details");

                    if (AppConfig.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                        initialized = true;
                        splashHandled = true;

                        loadTemplateInterstitial();
                        startActivity(new Intent(this, HomeMainActivity.class).putExtra("details", outputPath));

                    } else {
                        loadSplashInterstitialAd(
                                MyApplication.getInstance().notificationInterId,
                                "tag_on_off_home_theme_click",
                                MyApplication.getInstance().notificationInterIdSecondary
                        );
                    }

                } else {

                    if (AppConfig.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                        initialized = true;
                        splashHandled = true;

                        if (getIntent().hasExtra("deeplinkurl")) {
                            handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                        } else {
                            loadTemplateInterstitial();
                            startActivity(new Intent(this, HomeMainActivity.class));
                        }

                    } else {
                        loadSplashInterstitialAd(
                                MyApplication.getInstance().admobSplashInterId,
                                "tag_on_off_home_theme_click",
                                MyApplication.getInstance().admobSplashInterIdSecondary
                        );
                    }
                }

            } else {

                Logger2.log("AdsSplash", "Int not display");

                initialized = true;
                splashHandled = true;

                if (AppConfig.getInstance(this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isNewUser) {
                    startActivity(new Intent(this, LanguageActivity.class));
                } else if (getIntent().hasExtra("deeplinkurl")) {
                    handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                } else {
                    loadTemplateInterstitial();
                    startActivity(new Intent(this, HomeMainActivity.class));
                }
            }

        } catch (Exception e) {
            Logger2.log("Splash", "Error : " + e.getMessage());
            e.printStackTrace();
        }

        // The fallback delay is in milliseconds. A missing value gives 35000 (35 s), "5000" gives
        // 5 s, and a non-numeric value is logged and also leaves 35000.
        int waitingTime = 35000;
        try {
            String value1 = AppConfig.getInstance(this).getString("tag_beely_story_splash_waiting_time", "35000");
            waitingTime = Integer.parseInt(value1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Logger2.log("AdsSplash", "Waiting Time : " + waitingTime);

        // Fallback redirect once the waiting time has passed without an ad or a redirect
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This runnable can fire after a redirect has already happened. Each guard below
                // returns early so the user is never sent to a second screen on top of the first.
                if (adShowing) {
                    return;
                }

                if (isInterstitialShown() || isRedirectPending()) {
                    Logger2.log("AdsSplash", "postDelayed call but not redirect");
                    return;
                } else {

                    if (remoteConfig.getString("inter_splash_on_off", "on").equalsIgnoreCase("on")) {
                        Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : on");
                    } else {
                        Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : Off");
                    }

                    MyApplication.getInstance().isStartupDone = false;

                    // The pending flag is set before any activity starts, so a later ad callback
                    // sees the redirect as taken and does not start another one.
                    setRedirectPending(true);
                    MyApplication.getInstance().isAdOverlayShown = false;
                    Logger2.log("AdsSplash", "postDelayed call and redirect");
                    loadTemplateInterstitial();
                    // This resets the counter that clicks and back presses increase, so counting
                    // starts again from zero after the fallback redirect.
                    MyApplication.getInstance().remainingAdDelay = 0;

                    // Home is the destination once the privacy policy is accepted or the splash is
                    // disabled. Otherwise the language screen opens. A deep link takes precedence
                    // over both home variants.
                    if (!AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0")
                            || !isSplashEnabled(UnityPlayerMainActivity.this)) {

                        if (getIntent().hasExtra("deeplinkurl")) {
                            handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                        } else if (shouldAttachDetails(UnityPlayerMainActivity.this)) {

                            String details = getDetails(UnityPlayerMainActivity.this);

                            Intent intent = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class).putExtra("details", details);
                            startActivity(intent);

                        } else {

                            Intent intent = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                            startActivity(intent);
                        }


                        return;
                    }

                    Intent intent = new Intent(UnityPlayerMainActivity.this, LanguageActivity.class);
                    startActivity(intent);
                }
            }
        }, waitingTime);
    }

    public final void init() {


        // startSplash runs on both branches. The only difference is that onEmptyEvent runs first
        // when the policy is not accepted and isNewUser is set.
        if (AppConfig.getInstance(this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isNewUser) {
            onEmptyEvent();
            startSplash();
        } else {
            startSplash();
        }
        isInitDone = true;
    }

    @Override
    public AppCompatDelegate getDelegate() {

        // The superclass delegate is wrapped once. Every later call returns that same wrapper.
        if (dialogManager == null) {
            dialogManager = new DelegateWrapper(super.getDelegate());
        }

        return dialogManager;
    }

    public void showParticleDialog() {
        RewardWatermarkDialog dialog =
                new RewardWatermarkDialog(this, "", "", "", true, false);
        dialog.show();

    }

    public final void showQuasaTixDialog() {
        RewardWatermarkDialog dialog = new RewardWatermarkDialog(this, "", "", "", false, false);
        dialog.show();
    }

    public final void showUnlockDialog() {

        ExportQualityDialog dialog = new ExportQualityDialog(this);
        dialog.show();

    }

    /**
     * bundleName must be non-null. Names other than "particle" and "photo_story" (compared
     * case-insensitively) do nothing, not even the analytics event.
     */
    public void handleWatchAds(String bundleName) {
        if (bundleName.equalsIgnoreCase("particle")) {
            MyApplication.getInstance().sendAnalyticsEvent("VideoEditor_Saved_tap", new Bundle());
            String watchBundle = PrefsManager.getInstance(this).getString("pref_key_watch_bundle_particle_ads", "");

            // split() takes a regular expression, so the separator gets a leading backslash to
            // make its first character match literally instead of acting as a regex operator.
            String MILLION_BUNDLE_DEVIDER = "\\" + MyApplication.emptyPlaceholder;

            String[] bundleIdSeprate = null;

            if (!watchBundle.equals("")) {
                try {
                    bundleIdSeprate = watchBundle.split(MILLION_BUNDLE_DEVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no selected title, or one already in the stored watch list, the unlock dialog
            // opens. Every other case opens the reward dialog.
            if (MyApplication.getInstance().selectedAudioTitle.equals("")) {
                showUnlockDialog();
            } else if (bundleIdSeprate != null) {
                String bundleIdList = Arrays.toString(bundleIdSeprate);
                // The check runs on the text of the whole joined array (brackets and commas
                // included), so it is a substring match over that text, not an element-by-element
                // comparison.
                if (bundleIdList.contains(MyApplication.getInstance().selectedAudioTitle)) {
                    showUnlockDialog();
                } else {
                    showParticleDialog();
                }
            } else {
                showParticleDialog();
            }
        } else if (bundleName.equalsIgnoreCase("photo_story")) {
            MyApplication.getInstance().sendAnalyticsEvent("VideoEditor_Saved_tap", new Bundle());
            String watchBundle = PrefsManager.getInstance(this).getString("pref_key_watch_bundle_ads", "");
            String MILLION_BUNDLE_DEVIDER = "\\" + MyApplication.emptyPlaceholder;

            String[] bundleIdSeprate = null;


            if (!watchBundle.equals("")) {
                try {
                    bundleIdSeprate = watchBundle.split(MILLION_BUNDLE_DEVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (MyApplication.getInstance().lastChosenAudio.equals("")) {
                showUnlockDialog();
            } else if (bundleIdSeprate != null) {
                String bundleIdList = Arrays.toString(bundleIdSeprate);
                if (bundleIdList.contains(MyApplication.getInstance().lastChosenAudio)) {
                    showUnlockDialog();
                } else {
                    showQuasaTixDialog();
                }
            } else {
                showQuasaTixDialog();
            }
        }
    }

    /**
     * Each item's downloaded flag is recomputed from the file system. Any exception, such as the
     * NullPointerException new File throws for a null path, marks the item as not downloaded.
     */
    public final void refreshFileStatus() {
        for (int i = 0; i < fileItems.size(); i++) {
            try {
                File file = new File(fileItems.get(i).getFilePath());
                if (file.exists()) {
                    fileItems.get(i).setDownloaded(true);
                } else {
                    fileItems.get(i).setDownloaded(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fileItems.get(i).setDownloaded(false);
            }
        }
    }

    /**
     * The items passed in are changed in place, and the returned list holds the same objects in
     * the same order. An empty input gives an empty list.
     */
    public final ArrayList<BundleInfo> markItemsStatus(ArrayList<BundleInfo> items) {
        ArrayList<BundleInfo> newList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String watchBundle = PrefsManager.getInstance(this).getString("pref_key_watch_bundle_particle_ads", "");
            String MILLION_BUNDLE_DEVIDER = "\\" + MyApplication.emptyPlaceholder;
            String[] bundleIdSeprate = null;
            if (!watchBundle.equals("")) {
                try {
                    bundleIdSeprate = watchBundle.split(MILLION_BUNDLE_DEVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bundleIdSeprate != null) {
                String bundleIdList = Arrays.toString(bundleIdSeprate);

                // Status is only ever set to "0" here. An item whose id is not in the stored list
                // keeps whatever status it already had.
                if (bundleIdList.contains(items.get(i).getId())) {
                    items.get(i).setStatus("0");
                }
            }

            // An item counts as existing only when both its content file and its icon file are on
            // disk.
            if (new File(items.get(i).getPath()).exists() && new File(items.get(i).getIconPath()).exists()) {
                items.get(i).setExists(true);
            } else {
                items.get(i).setExists(false);
            }

            newList.add(items.get(i));
        }
        return newList;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 101 is handled. An empty activeTabName leaves all state untouched and
        // skips the adapter refresh.
        if (requestCode == 101) {
            if (!MyApplication.getInstance().activeTabName.equalsIgnoreCase("")) {
                lastImagePath = MyApplication.getInstance().activeTabName;

                // When enabled is false, the last chosen audio is cleared instead of being set to
                // the returned value.
                if (enabled) {
                    MyApplication.getInstance().lastChosenAudio = lastImagePath;
                } else {
                    MyApplication.getInstance().lastChosenAudio = "";
                }

                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("photo_story")) {

                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);

                } else if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("drip")) {
                    // An empty loading path means no drip theme is loaded yet, so the first result
                    // loads one. Later results change the loaded theme.
                    if (MyApplication.getInstance().unityLoadingPath.equals("")) {

                        UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
                    } else {
                        UnityPlayer.UnitySendMessage("LoadDripData", "changeDripTheme", MyApplication.getInstance().unityDataJson);
                    }
                }

                // The adapter is refreshed even when the template path matched neither branch and
                // nothing was sent to Unity.
                if (adapter != null) adapter.notifyDataSetChanged();

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses count toward the same counter as clicks.
        MyApplication.getInstance().remainingAdDelay++;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Every click increases this counter before it is dispatched, including clicks on ids with
        // no case below.
        MyApplication.getInstance().remainingAdDelay++;

        switch (view.getId()) {

            case R.id.llAddMusicPreview:

                MyApplication.getInstance().viewMode = "m";
                startActivity(new Intent(this, SelectMusicActivityA.class));

                break;


            case R.id.llAddMusicSlideshowPreview:

                MyApplication.getInstance().viewMode = "S";
                startActivity(new Intent(this, SelectMusicActivityA.class));

                break;


            case R.id.llSwapSlideshowPreview:

                // A drip template never allows swapping. Other templates need at least two cropped
                // images. Zero images gives the "select image" message.
                if (MyApplication.cropPathMap.size() != 0) {

                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("drip")) {
                        Toast.makeText(this, R.string.no_swap_image, Toast.LENGTH_SHORT).show();
                    } else {

                        if (MyApplication.cropPathMap.size() > 1) {
                            startActivity(new Intent(this, ImageSwapActivityA.class).putExtra("isSlideshow", "true"));
                        } else {
                            Toast.makeText(this, "Please multiple image select", Toast.LENGTH_SHORT).show();
                        }

                    }

                } else {
                    Toast.makeText(this, R.string.please_select_image, Toast.LENGTH_SHORT).show();
                }

                break;


            case R.id.llGallerySlideshowPreview:

                toolsLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);

                MyApplication.isCreationRunning = false;

                // The image limit is taken from maxItemsPerPage. The preview flag tells the
                // selection screen where it was opened from.
                startActivity(
                        new Intent(this, ImageSelectionActivity.class)
                                .putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage)
                                .putExtra("isSlideShow", true)

                                .putExtra("extra_from_preview", true)

                );


                break;


            case R.id.llEditTextSlideshowPreview:

                // This uses an exact, case-sensitive comparison, unlike the case-insensitive
                // checks used elsewhere for the template path.
                if (MyApplication.getInstance().pendingTemplatePath.equals("particle")) {
                    UnityPlayer.UnitySendMessage("SettingController", "ShowTextPanel", "");

                } else {

                    UnityPlayer.UnitySendMessage("VideoMakerData", "PhotoSlideshowThemeDataEdit", "");

                }

                break;

            case R.id.closeCanvas:
            case R.id.SelectCanvas:
                canvasLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.llVideoCanvas:
                canvasLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);

                break;

            case R.id.llQuasaTixParticale:

                toolsLayout.setVisibility(View.GONE);
                quasaTixLayout.setVisibility(View.VISIBLE);
                audioRecyclerView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                gridContainerLayout.setVisibility(View.GONE);

                break;

            case R.id.llFilterPreview:
                containerLayout.setVisibility(View.GONE);
                audioLayout.setVisibility(View.GONE);

                // Exactly one image and no images both show the single filter panel. Only more
                // than one image shows the header layout.
                if (MyApplication.originalImageList.size() == 1) {
                    filterEffectLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                } else if (MyApplication.originalImageList.size() > 1) {
                    headerLayout.setVisibility(View.VISIBLE);
                    filterEffectLayout.setVisibility(View.GONE);
                } else {
                    filterEffectLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.llBack:

                backBar.setVisibility(View.GONE);
                mainRecycler.setVisibility(View.VISIBLE);
                break;

            case R.id.lltTransecationBack:

                audioLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);

                break;


            case R.id.lltFilterBack:

                audioLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                filterEffectLayout.setVisibility(View.GONE);

                break;


            case R.id.llEditTextPreview:

                UnityPlayer.UnitySendMessage("SettingController", "ShowTextPanel", "");
                break;


            case R.id.llGalleryPreview:

                UnityPlayer.UnitySendMessage("TemplateLoader", "ActivateLoadingPanel", "");
                MyApplication.isCreationRunning = false;


                // The image limit is passed as a String extra here, so the receiving screen has to
                // read it as a string.
                startActivity(new Intent(this, VideoImageGallaryActivity.class).putExtra("NoOfImages", "8"));
                break;

            case R.id.quasaTixParticaleBack:
                contentLayout.setVisibility(View.GONE);
                audioRecyclerView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The base context's resources are updated too, so resources loaded through it follow the
        // new configuration.
        this.getBaseContext().getResources().updateConfiguration(newConfig, this.getBaseContext().getResources().getDisplayMetrics());
        Logger2.logDebug("onConfigurationChanged", "onConfigurationChanged");
        // unityPlayer has to be set before any configuration change reaches this activity, or this
        // call throws.
        this.unityPlayer.configurationChanged(newConfig);
        applyConfigChange();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of super.onCreate and setContentView; requesting it after content exists makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        isFirstLaunch=true;
        adLoading = true;
        isPlaybackPaused = true;
        adShowing = false;
        isInterstitialLoaded = false;
        remoteConfig = AppConfig.getInstance(UnityPlayerMainActivity.this);
        adEnabled = true;
        fromResumeAd = true;
        editTextAdEligible = true;

        // Each onCreate overwrites the shared reference with the newest instance.
        MyApplication.getInstance().unityPlayerActivity = UnityPlayerMainActivity.this;

        fileUtils = new FileUtils();

        // isNewUser is true when the first-time tag is still "off" (this also marks the user new),
        // or when the privacy policy is not accepted and the user was earlier marked new; in every
        // other case it is false.
        if (AppConfig.getInstance(this).getString("tag_is_first_time_new", "off").equalsIgnoreCase("off")) {
            AppConfig.getInstance(this).putString("is_new_user", "yes");
            isNewUser = true;
        } else {
            if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0")) {
                if (AppConfig.getInstance(this).getString("is_new_user", "no").equalsIgnoreCase("yes")) {
                    isNewUser = true;
                } else {
                    isNewUser = false;
                }
            } else {
                isNewUser = false;
            }

        }
        // These are static, so every new instance resets them for all instances.
        initialized = false;
        interstitialShown = false;
        redirectPending = false;

        // Splash and intro ads run only on that path; the language native waits 4000 ms (4 s)
        // after the intro native request is made.
        if ((AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0")) && isNewUser) {
            MyApplication.getInstance().loadNativeAdForIntroScreen(this);
            Handler handler4 = new Handler();
            handler4.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().loadHighFloorNativeAdForLanguage(UnityPlayerMainActivity.this);
                }
            }, 4000);
            MyApplication.getInstance().showSplashAd(this);
        }
        computeScreenSize();

        try {
            // A failure while rewriting the extra is only logged, and startup continues with the
            // intent as it was.
            if (getIntent().hasExtra("unity")) {
                String data = getIntent().getStringExtra("unity");
                data = echoString(data);
                getIntent().putExtra("unity", data);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The player is built before setContentView and after the "unity" extra is rewritten, so
        // the intent already holds the rewritten value when the player is constructed.
        unityPlayer = new UnityPlayer(this, this);

        setContentView(R.layout.activity_unity_player_main);
        // The locale update is skipped only when the subscription tag is exactly "1".
        if (!AppConfig.getInstance(UnityPlayerMainActivity.this).getString(("tag_beely_sub_active"), "0").equalsIgnoreCase("1")) {
            MyApplication.getInstance().onLocaleUpdated(this);
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.main_unity_farme);
        // Index 0 puts the player under any other children of the frame, so layout views drawn
        // later stay on top; requestFocus then routes key input to the player.
        frameLayout.addView(unityPlayer, 0);
        unityPlayer.requestFocus();

        // The installation ID is only logged; failure does not affect startup.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    Logger2.info("Installations", "Installation ID: " + task.getResult());
                } else {
                    Logger2.debug("Installations", "Unable to get Installation ID");
                }
            }
        });

        // Built here but registered in onResume, once per action on the same receiver, so
        // onReceive has to branch on the action; an intent with no action throws inside the try
        // and is only logged.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    if (intent.getAction().equals("registrationComplete")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("mbit97");
                        FirebaseMessaging.getInstance().subscribeToTopic("mbit55");
                    } else if (intent.getAction().equals("pushNotification")) {
                        intent.getStringExtra("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        loadAdIds();
        bindViews();
        init();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        // The player is destroyed before the activity finishes its own teardown.
        unityPlayer.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        unityPlayer.lowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        unityPlayer.newIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing while an ad is still loading and no interstitial is loaded sets adShowing, which
        // makes onResume schedule the splash redirect.
        if (!isInterstitialLoaded && adLoading) {
            adShowing = true;
        }

        if (isAdResumed) {
            AppOpenManager.getInstance().M(true);
        }
        if (isPlaybackPaused) {
            AppOpenManager.getInstance().M(true);
        }

        isPause = true;
        // The player is paused last, after the ad flags are updated.
        unityPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The player resumes right after super.onResume, before the ad and UI state is handled.
        unityPlayer.resume();

        if (isAdResumed) {
            AppOpenManager.getInstance().M(true);
        }

        if (adShowing && adLoading) {
            scheduleSplashRedirect();
        }

        Logger2.info("AdsSplash", "onResume  init: " + isInitDone);
        Logger2.info("AdsSplash", "onResume  isPause: " + isPause);
        // init is retried only when coming back from a pause and an earlier init did not finish; a
        // first resume without a pause never retries it.
        if (isPause) {
            isPause = false;
            if (!isInitDone) {
                init();
            }
        }

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                    new IntentFilter("registrationComplete"));


            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                    new IntentFilter("pushNotification"));

            NotificationHelper.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("UnityError", e.getMessage());
        }

        if (titleText != null) {
            // Exactly one image shows the filter title; two or more show transition; an empty list
            // falls back to filter.
            if (MyApplication.originalImageList.size() == 1) {
                titleText.setText(R.string.filter);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);
            } else if (MyApplication.originalImageList.size() > 1) {
                titleText.setText(R.string.transition);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_transition), null, null);
            } else {
                titleText.setText(R.string.filter);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);
            }
        }

        Logger2.debug("isVideo", "" + isBusy);
        // The banner and the back bar are never visible together; isBusy picks which one shows.
        if (isBusy) {
            bannerLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Only the critical running level is passed to the player; every other trim level is
        // ignored here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        unityPlayer.windowFocusChanged(hasFocus);
    }


    // Function for Bundle Files Check
    public final void checkParticleFiles() {
        for (int i = 0; i < clipItems.size(); i++) {
            String[] temp = null;

            // The preference is read again for every item; an empty value leaves temp null, so no
            // flag changes for that item.
            String array = PrefsManager.getInstance(UnityPlayerMainActivity.this).getString("pref_key_watch_bundle_ads", "");
            if (!array.equals("")) {
                try {
                    // The backslash prefix makes a single punctuation separator literal in the
                    // split regex.
                    temp = array.split("\\" + MyApplication.emptyPlaceholder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (temp != null) {
                if (Arrays.toString(temp).contains(clipItems.get(i).getName())) {
                    // Only listed ids are cleared to "0"; ids not in the list keep their current
                    // flag.
                    clipItems.get(i).setWatchAdsFlag("0");
                }
            }

            // Particle items with images need bundle, image, preview and thumb files; particle
            // items without images need bundle, preview and thumb; all other types need sound and
            // bundle. Any exception during the check counts as unavailable.
            if (clipItems.get(i).getItemType().equalsIgnoreCase("particle")) {
                if (clipItems.get(i).getImageMode().equalsIgnoreCase("with_img")) {
                    try {
                        if (new File(clipItems.get(i).getBundlePath()).exists() && new File(clipItems.get(i).getImagePath()).exists() && new File(clipItems.get(i).getPreviewPath()).exists() && new File(clipItems.get(i).getThumbPath()).exists()) {
                            clipItems.get(i).setAvailable(true);
                        } else {
                            clipItems.get(i).setAvailable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        clipItems.get(i).setAvailable(false);
                    }
                } else {
                    try {
                        if (new File(clipItems.get(i).getBundlePath()).exists() && new File(clipItems.get(i).getPreviewPath()).exists() && new File(clipItems.get(i).getThumbPath()).exists()) {
                            clipItems.get(i).setAvailable(true);
                        } else {
                            clipItems.get(i).setAvailable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        clipItems.get(i).setAvailable(false);
                    }
                }
            } else {
                try {
                    if (new File(clipItems.get(i).getSoundPath()).exists() && new File(clipItems.get(i).getBundlePath()).exists()) {
                        clipItems.get(i).setAvailable(true);
                    } else {
                        clipItems.get(i).setAvailable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clipItems.get(i).setAvailable(false);
                }
            }
        }
    }

    /**
     * Transition items depend only on their preview file.
     */
    public final void checkTransitionFiles() {
        for (int i = 0; i < transitionItems.size(); i++) {
            try {
                if (new File(transitionItems.get(i).getPreviewPath()).exists()) {
                    transitionItems.get(i).setAvailable(true);
                } else {
                    transitionItems.get(i).setAvailable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                transitionItems.get(i).setAvailable(false);
            }
        }
    }

    /**
     * Returns null if any key read with getString is missing or the JSON is malformed, so
     * theme_type and model are always required. Video models return from inside the switch; other
     * models get only text or image_url.
     */
    public final ThemeItem parseTheme(String json) {
        try {
            FileUtils store = new FileUtils();

            File parent = new File(store.getRootDir());
            String themeOnlineBasePath = parent.getAbsolutePath();
            String soundDir = store.getSongDir();
            String bundlesDir = store.getSoundDir();
            String mUnity3dOnlineBasePath = store.getThemeDir();


            final JSONObject jsonObject = new JSONObject(json);
            final ThemeItem model = new ThemeItem();
            model.setThemeType(jsonObject.getString("theme_type"));
            model.setModel(jsonObject.getString("model"));

            if (jsonObject.getString("model").equals("video")) { // Video Object

                model.setThemeName(jsonObject.getString("Theme_Name"));
                model.setThumbSmall(jsonObject.getString("Thumnail_Small"));

                model.setGameObjectName(jsonObject.getString("GameobjectName"));
                if (jsonObject.has("with_img")) {
                    model.setWithImgValue(jsonObject.getString("with_img"));
                }
                if (jsonObject.has("no_of_img")) {
                    model.setNoOfImg(jsonObject.getString("no_of_img"));
                }


                switch (model.getThemeType()) {
                    case "particle": { // Particle
                        model.setSoundFile(jsonObject.getString("Sound_File"));
                        model.setSoundPath(themeOnlineBasePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));

                        // This read throws when "with_img" is absent, even though the key was
                        // optional above, so particle themes cannot be parsed without it.
                        if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                            model.setImageFlag("1");
                        } else {
                            model.setImageFlag("0");
                        }

                        // When tran_path is present, tran_pref must be present too, or the whole
                        // parse returns null.
                        if (jsonObject.has("tran_path")) {
                            String value = jsonObject.getString("tran_pref");
                            model.setTranPref(value.trim());

                            String path = jsonObject.getString("tran_path");
                            model.setTranPath(path);
                            // This keeps the text after the last slash: "a/b/c.zip" gives "c.zip".
                            // A path with no slash is kept whole, because lastIndexOf returns -1
                            // and -1 + 1 = 0.
                            String module = path.substring(path.lastIndexOf("/") + 1);
                            model.setTranLocalPath(AssetFileStore.getTransecationDir() + File.separator + module);
                            // The pref is trimmed before it is used: " x " gives ".../x.unity3d".
                            model.setTranUnityPath(AssetFileStore.getTransecationDataDir(UnityPlayerMainActivity.this) + File.separator + value.trim() + ".unity3d");
                        }

                        if (jsonObject.has("particle_path")) {
                            String value = jsonObject.getString("particle_pref");
                            model.setParticlePref(value.trim());

                            String path = jsonObject.getString("particle_path");
                            model.setParticleUrl(path);
                            String module = path.substring(path.lastIndexOf("/") + 1);
                            model.setParticleLocalPath(AssetFileStore.getParticlesDir() + File.separator + module);
                            model.setParticleUnityPath(AssetFileStore.getPartDataDir(UnityPlayerMainActivity.this) + File.separator + value.trim() + ".unity3d");
                        }

                        if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                            model.setBundleName(jsonObject.getString("Theme_Bundle"));

                            String path = jsonObject.getString("Theme_Bundle");
                            model.setBundleLocalPath(bundlesDir + File.separator + path.substring(path.lastIndexOf("/") + 1));
                            model.setImageDir(store.getImageDir());
                            model.setImageLocalPath(soundDir + File.separator + MyApplication.getFileNameFromPath(model.getBundleName()));
                        }


                        // With images, the bundle, transition bundle, particle bundle and image
                        // must all exist; without images, the sound, particle bundle and downloaded
                        // transition. Any exception while checking counts as unavailable.
                        if (model.getWithImgValue().equalsIgnoreCase("with_img")) {
                            try {
                                if (new File(model.getBundleLocalPath()).exists() && new File(model.getTranUnityPath()).exists() && new File(model.getParticleUnityPath()).exists() && new File(model.getImageLocalPath()).exists()) {
                                    model.setAvailable(true);
                                } else {
                                    model.setAvailable(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                model.setAvailable(false);
                            }
                        } else {
                            try {
                                if (new File(model.getBundleFilePath()).exists() && new File(model.getParticleUnityPath()).exists() && new File(model.getImageFilePath()).exists()) {
                                    model.setAvailable(true);
                                } else {
                                    model.setAvailable(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                model.setAvailable(false);
                            }
                        }
                        return model;
                    }


                    case "photo_story": { // Photo_Story

                        // Available only when both the sound file and the bundle are on disk.
                        model.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                        model.setSoundFile(jsonObject.getString("Sound_File"));
                        model.setSoundPath(themeOnlineBasePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));

                        String value = jsonObject.getString("Theme_Bundle");
                        String module = value.substring(value.lastIndexOf("/") + 1);
                        model.setBundleLocalPath(bundlesDir + File.separator + module);
                        model.setBundleUnityPath(mUnity3dOnlineBasePath + File.separator + model.getBaseName() + ".unity3d");
                        try {
                            if (new File(model.getSoundLocalPath()).exists() && new File(model.getBundleLocalPath()).exists()) {
                                model.setAvailable(true);
                            } else {
                                model.setAvailable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setAvailable(false);
                        }
                        return model;
                    }

                    case "drip": { // Drip

                        model.setThemeBundle(jsonObject.getString("Theme_Bundle"));
                        model.setSoundFile(jsonObject.getString("Sound_File"));
                        model.setSoundPath(themeOnlineBasePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));

                        if (jsonObject.has("drip_img")) {
                            model.setDripImg(jsonObject.getString("drip_img"));
                        }


                        if (jsonObject.has("remove_image")) {
                            String value = jsonObject.getString("remove_image");
                            model.setRemoveImage(value);
                            model.setRemoveImage(value);
                        }

                        // The bundle file name is the text after the last slash of Theme_Bundle,
                        // the same rule used for the other bundles.
                        String value = jsonObject.getString("Theme_Bundle");
                        model.setBundleLocalPath(bundlesDir + File.separator + value.substring(value.lastIndexOf("/") + 1));
                        model.setBundleUnityPath(mUnity3dOnlineBasePath + File.separator + model.getBaseName() + ".unity3d");

                        try {
                            if (new File(model.getSoundLocalPath()).exists() && new File(model.getBundleLocalPath()).exists()) {
                                model.setAvailable(true);
                            } else {
                                model.setAvailable(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setAvailable(false);
                        }
                        return model;
                    }
                    // An unknown video theme type is returned with only the common fields set and
                    // its availability left untouched.
                    default:
                        return model;
                }
            } else {
                if (model.getThemeType().equals("text")) { // Text Object
                    if (jsonObject.has("text")) {
                        model.setText(jsonObject.getString("text"));
                    }
                } else if (model.getThemeType().equals("image")) { // Image Object
                    if (jsonObject.has("image_url")) {
                        model.setImageUrl(jsonObject.getString("image_url"));
                    }
                }
                return model;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void setPreviewLabels() {
        ((TextView) findViewById(R.id.tvGalleryPreview)).setText(R.string.gallery);
        ((TextView) findViewById(R.id.tvAddMusicPreview)).setText(R.string.cb_add_music);
        ((TextView) findViewById(R.id.tvEditTextPreview)).setText(R.string.edit_text);
        ((TextView) findViewById(R.id.tvExportPreview)).setText(R.string.save);
        ((TextView) findViewById(R.id.txt_cat_name)).setText(R.string.back);
        ((TextView) findViewById(R.id.tvVideoZoom)).setText(R.string.video_zoom);
        ((TextView) findViewById(R.id.tvCanvas)).setText(R.string.canvas);
        ((TextView) findViewById(R.id.tvVideoCanvas)).setText(R.string.canvas);
        ((TextView) findViewById(R.id.tvVideoModelEraseImagePreview)).setText(R.string.eraser);
        ((TextView) findViewById(R.id.tvVideoModelGalleryPreview)).setText(R.string.gallery);
        ((TextView) findViewById(R.id.tvVideoModelAddMusicPreview)).setText(R.string.cb_add_music);
        ((TextView) findViewById(R.id.tvVideoModelChengedVideoBGEffect)).setText(R.string.bg);
        ((TextView) findViewById(R.id.tvVideoModelChengedVideoFGEffect)).setText(R.string.fg);
        ((TextView) findViewById(R.id.tvVideoModelEditTextPreview)).setText(R.string.edit_text);
        ((TextView) findViewById(R.id.tvVideoModelExportPreview)).setText(R.string.save);
        ((TextView) findViewById(R.id.tvGallerySlideshowPreview)).setText(R.string.gallery);
        ((TextView) findViewById(R.id.tvAddMusicSlideshowPreview)).setText(R.string.cb_add_music);
        ((TextView) findViewById(R.id.tvSwap)).setText(R.string.swap);
        ((TextView) findViewById(R.id.tvEditTextSlideshowPreview)).setText(R.string.edit_text);
        ((TextView) findViewById(R.id.tvExportSlideshowPreview)).setText(R.string.save);

    }


    /**
     * Leaves the preview and resets all shared editing state. When the remote flag is "on", it is
     * checked without regard to case. If the premium interstitial is also loaded, the whole reset
     * is deferred to onAdClosed. Otherwise it runs at once below.
     */
    public void returnToPreviousScreen() {

        // A missing key reads as "on", so the ad is shown by default.
        String adState = remoteConfig.getString("inter_decard_from_preview_on_off","on");

        if (adState.equalsIgnoreCase("on")) {
            if (premiumAdHolder != null && premiumAdHolder.isLoaded()) {

                AdManager.getInstance().showInterstitial(UnityPlayerMainActivity.this, premiumAdHolder, new NativeAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(AdError2 adError2) {
                        super.onAdFailedToLoad(adError2);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Drops the shown holder so it is never shown twice. Until a new one is
                        // assigned, later calls take the direct path.
                        premiumAdHolder = null;
                        // Home and creation screens are finished before the target screen starts,
                        // so they are not left beneath it. Either may be absent, hence the null
                        // checks.
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().creationActivity != null) {
                            MyApplication.getInstance().creationActivity.finish();
                        }

                        // Flags "2" to "6" open a list or search screen with isPreview set to
                        // true. "1" and any unlisted value open HomeMainActivity without extras.
                        if (MyApplication.getInstance().defaultVideoFlag == "1") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                        } else if (MyApplication.getInstance().defaultVideoFlag == "2") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
                        } else if (MyApplication.getInstance().defaultVideoFlag == "3") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
                        } else if (MyApplication.getInstance().defaultVideoFlag == "4") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class).putExtra("isPreview", true));
                        } else if (MyApplication.getInstance().defaultVideoFlag == "5") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class).putExtra("isPreview", true));
                        } else if (MyApplication.getInstance().defaultVideoFlag == "6") {
                            startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
                        } else {
                            startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
                        }

                        // These fields are reset through the instance registered in MyApplication,
                        // not through this. Each one goes back to its starting value ("" for paths
                        // and names, "0" for the callback status, "50" for items per page).
                        MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
                        MyApplication.getInstance().unityLoadingPath = "";
                        MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
                        MyApplication.getInstance().unityCallbackStatus = "0";
                        MyApplication.getInstance().maxItemsPerPage = "50";
                        MyApplication.getInstance().pendingTemplatePath = "";
                        MyApplication.getInstance().lastChosenAudio = "";
                        MyApplication.transitionPrefabName = "";
                        MyApplication.filterPrefabName = "";

                        MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
                        // Tells the Unity TemplateLoader object to go home only after the
                        // Java-side state is cleared.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
                        MyApplication.getInstance().getOriginalImageList().clear();

                        MyApplication.cropPathMap.clear();
                        // Set back to "1" only after the target screen has been chosen, so the
                        // next return goes to the home screen unless something changes it first.
                        MyApplication.getInstance().defaultVideoFlag = "1";
                        UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
                        MyApplication.getInstance().unityPlayerActivity.showSmallScreenView();

                        // Temp crop images and capture files are removed last. A failure is only
                        // printed, because navigation has already started.
                        try {
                            String savedFilePath = MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator;
                            File fol = new File(savedFilePath);
                            MyApplication.getInstance().deleteRecursive(fol);
                            MyApplication.getInstance().deleteGameCaptureFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdFailedToShow(AdError2 adError2) {
                        super.onAdFailedToShow(adError2);
                        onAdClosed();
                    }
                });
                // Returning here keeps the reset from running twice: it runs later in onAdClosed
                // instead.
                return;
            }
        }

        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        if (MyApplication.getInstance().creationActivity != null) {
            MyApplication.getInstance().creationActivity.finish();
        }

        // Same navigation and reset as in onAdClosed; the two copies must be kept in step when
        // either changes.
        if (MyApplication.getInstance().defaultVideoFlag == "1") {
            startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
        } else if (MyApplication.getInstance().defaultVideoFlag == "2") {
            startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSeeallActivity.class).putExtra("isPreview", true));
        } else if (MyApplication.getInstance().defaultVideoFlag == "3") {
            startActivity(new Intent(UnityPlayerMainActivity.this, QuasaTixSearchActivity.class).putExtra("isPreview", true));
        } else if (MyApplication.getInstance().defaultVideoFlag == "4") {
            startActivity(new Intent(UnityPlayerMainActivity.this, MbitMainActivity.class).putExtra("isPreview", true));
        } else if (MyApplication.getInstance().defaultVideoFlag == "5") {
            startActivity(new Intent(UnityPlayerMainActivity.this, MbitSearchActivity.class).putExtra("isPreview", true));
        } else if (MyApplication.getInstance().defaultVideoFlag == "6") {
            startActivity(new Intent(UnityPlayerMainActivity.this, MaterialParticleEffectActivity.class).putExtra("isPreview", true));
        } else {
            startActivity(new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class));
        }

        MyApplication.getInstance().unityPlayerActivity.selectedIndex = 0;
        MyApplication.getInstance().unityLoadingPath = "";
        MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
        MyApplication.getInstance().unityCallbackStatus = "0";
        MyApplication.getInstance().maxItemsPerPage = "50";
        MyApplication.getInstance().pendingTemplatePath = "";
        MyApplication.getInstance().lastChosenAudio = "";
        MyApplication.transitionPrefabName = "";
        MyApplication.filterPrefabName = "";

        MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
        UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
        MyApplication.getInstance().getOriginalImageList().clear();

        MyApplication.cropPathMap.clear();
        MyApplication.getInstance().defaultVideoFlag = "1";
        UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
        MyApplication.getInstance().unityPlayerActivity.showSmallScreenView();

        try {
            String savedFilePath = MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator;
            File fol = new File(savedFilePath);
            MyApplication.getInstance().deleteRecursive(fol);
            MyApplication.getInstance().deleteGameCaptureFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshWatermarkPolicy(Context context) {
        isBannerLoaded = false;
        remoteConfig.getString("rewared_remove_watermark_on_off","on").equalsIgnoreCase("on");
    }



    /**
     * Mode "S" sends GridOrSlideshow "1". "g" and every other mode send "0". Any mode other than
     * "S" or "g" takes the last branch, where "V" gets the brush row and the rest get the filter
     * row. mode must not be null, since equals is called on it.
     */
    public void applyLayoutMode(String mode) {
        loadBannerAdIfEnabled();
        loadInterstitialAd();

        // Passes the saved language to Unity, or "English" when none is saved.
        UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefsManager.getInstance(this).getString("pref_key_selected_langugae", "English"));

        // Unity receives the SDK level as a decimal string, for example "33".
        UnityPlayer.UnitySendMessage("SettingController", "checkAndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        // The splash view is hidden and the bottom panel shown before the per-mode layout, so
        // every mode starts from a visible panel.
        findViewById(R.id.rvSplash).setVisibility(View.GONE);
        bottomMainLayout.setVisibility(View.VISIBLE);
        if (mode.equals("S")) {
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridOrSlideshow", "1");
            toolsLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);

            gridOptionsLayout.setVisibility(View.GONE);
            gridContainerLayout.setVisibility(View.GONE);

            loadTrendingData();
            // The Particle panel's categories (llQuasaTixParticale)
            loadCategoryList();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            actionLayout = findViewById(R.id.llAdContainer2);
            actionLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);

            containerLayout.setVisibility(View.GONE);
            headerLayout2.setVisibility(View.VISIBLE);

            // The panel height becomes a fraction of its parent: 0.38 of a 2000 px parent is 760
            // px. Grid mode uses 0.28 and the last branch 0.32. The changed params must be set
            // again for the new height to apply.
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) bottomMainLayout.getLayoutParams();
            params2.matchConstraintPercentHeight = 0.38f; // Set percentage height
            bottomMainLayout.setLayoutParams(params2);


        } else if (mode.equals("g")) {
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridOrSlideshow", "0");
            // Only grid mode records viewMode here.
            MyApplication.getInstance().viewMode = "g";
            containerLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.GONE);
            headerLayout2.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) bottomMainLayout.getLayoutParams();
            params2.matchConstraintPercentHeight = 0.28f; // Set percentage height
            bottomMainLayout.setLayoutParams(params2);


        } else {
            bottomBar = findViewById(R.id.llAdContainer1);
            bottomBar.setVisibility(View.GONE);
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridOrSlideshow", "0");

            if (mode.equals("V")) {
                filterLayout.setVisibility(View.GONE);
                brushLayout.setVisibility(View.VISIBLE);
                // The weight sum changes with the button set. It is 5 when text, crop and share
                // are hidden and layoutExtra is shown, and 7 otherwise. It has to be kept in step
                // with which children are visible.
                if (MyApplication.getInstance().sessionTrackStatus.equals("1")) {
                    brushLayout.setWeightSum(5);
                    textLayout.setVisibility(View.GONE);
                    cropLayout.setVisibility(View.GONE);
                    layoutExtra.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.GONE);
                } else {
                    brushLayout.setWeightSum(7);
                    textLayout.setVisibility(View.VISIBLE);
                    layoutExtra.setVisibility(View.GONE);
                    cropLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                textLayout.setVisibility(View.GONE);
                layoutExtra.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.GONE);
            }

            addMusicPreviewLayout.setSelected(false);
            canvasLayout.setVisibility(View.GONE);


            androidLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
            mainRecycler.setVisibility(View.VISIBLE);
            backBar.setVisibility(View.GONE);
            filterEffectLayout.setVisibility(View.GONE);

            headerLayout.setVisibility(View.GONE);

            // Category, transition and filter data are requested before the title below is chosen.
            loadCategoryList();
            loadTransitionData();

            loadFilterData();

            // One image offers filters, several images offer transitions
            if (MyApplication.originalImageList.size() == 1) {
                titleText.setText(R.string.filter);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);

            } else if (MyApplication.originalImageList.size() > 1) {
                titleText.setText(R.string.transition);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_transition), null, null);

            } else {
                // An empty image list gets the same filter title and icon as a single image.
                titleText.setText(R.string.filter);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);
            }

            // While busy, the back row replaces the banner row.
            if (isBusy) {
                bannerLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
            }

            if (isBusy) {
                bannerLayout.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.GONE);
            }

            containerLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
            headerLayout2.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) bottomMainLayout.getLayoutParams();
            params2.matchConstraintPercentHeight = 0.32f;
            bottomMainLayout.setLayoutParams(params2);

        }


    }

    /**
     * Without a network connection, the banner container and its divider line are hidden and
     * nothing is loaded. With the remote flag off, the container stays visible but no banner is
     * requested. Any exception is only printed.
     */
    public void loadBannerAdIfEnabled() {
        try {
            overlayView = findViewById(R.id.viewLineSeperater);
            adContainerFrame = findViewById(R.id.adContainerViewForBanner);


            if (!ThemeJsonParser.isNetworkAvailable(this)) {
                // No connection: hide the banner area
                adContainerFrame.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                return;
            }
            adContainerFrame.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);

            String remoteIK = AppConfig.getInstance(this).getString("banner_edit_preview_text_on_off", "on");
            if (remoteIK.equalsIgnoreCase("on")) {
                String adUnitId = "";

                // useTestAds switches to the test unit id; otherwise the production id is used.
                if (AdConfig.useTestAds) {
                    adUnitId = "ca-app-pub-3940256099942544/6300978111";
                } else {
                    adUnitId = "YOUR_BANNER_EDIT_PREVIEW_AD_UNIT_ID";
                }
                AdManager.getInstance().loadBanner(this, adUnitId);

            } else {
                Logger2.info("AdsSplash", "BANNER_HOME_ON_OFF : Off");
            }


        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the ad view and toolbar and keeps the bottom panel showing.
     */
    public void showSmallScreenView() {
        Logger2.debug("OPENVIEW", "==> smallScreeView");
        adViewLayout.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);

        bottomMainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the crop-screen interstitial only when the remote flag is on, which is the default,
     * and no holder is already held. A new load happens only after interstitialAd has been set
     * back to null.
     */
    public void loadCropInterstitial() {

        String remoteKff = remoteConfig.getString("inter_crop_image_on_off","on");
        if (remoteKff.equalsIgnoreCase("on") && interstitialAd == null) {
            Logger2.info("AdsSplash", "INTER_CROP_IMAGE_ON_OFF : On");
            String adUnitId = "";

            if (AdConfig.useTestAds) {
                adUnitId = "ca-app-pub-3940256099942544/1033173712";
            } else {
                adUnitId = "YOUR_INTER_CROP_IMAGE_AD_UNIT_ID";
            }
            interstitialAd = AdManager.getInstance().loadInterstitial(this, adUnitId);
        } else {
            Logger2.info("AdsSplash", "INTER_CROP_IMAGE_ON_OFF : off");
        }
    }

    /**
     * Marks every visible clip whose path matches, ignoring case, as downloading at 0 progress.
     * Items scrolled off screen are left unchanged.
     */
    public void resetItemProgress(String filePath) {
        if (adapter == null || themePagerManager == null) return;

        int firstVisibleItem = themePagerManager.findFirstVisibleItemPosition();
        int lastVisibleItem = themePagerManager.findLastVisibleItemPosition();

        // Both positions are NO_POSITION when nothing is laid out, e.g. an empty list.
        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION) return;

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // Only visible items that match the given file
            if (clipItems.size() > i && clipItems.get(i).getName().equalsIgnoreCase(filePath)) {

                PhotoStoryItem item = clipItems.get(i);
                item.setDownloading(true);
                item.setDownloaded(false);
                item.setProgress(0); // Progress reset

                PreviewAdapter.ThumbViewHolder holder =
                        (PreviewAdapter.ThumbViewHolder) gridRecycler.findViewHolderForAdapterPosition(i);

                // The holder is null for positions gridRecycler has not bound, in which case only
                // the model is updated.
                if (holder != null) {
                    // Show an empty progress bar instead of the download icon
                    holder.progressView.setProgress(0.0F);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The pref holds favorite names joined by '?', e.g. "a?b" becomes ["a", "b"]. An empty string
     * means no favorites.
     */
    public void refreshFavoriteCategory() {
        String favList = PrefsManager.getInstance(this)
                .getString("pref_fav_bundle", "");

        // Nothing favorited: hide the favorite category only
        if (favList.equals("")) {

            // 1. Remove from category bar
            for (int i = 0; i < categories.size(); i++) {
                // break stops after the first match, which also avoids skipping an element after
                // the index shift caused by remove.
                if (categories.get(i).getName()
                        .equalsIgnoreCase("Favorite")) {
                    categories.remove(i);
                    adapter2.notifyDataSetChanged();
                    break;
                }
            }

            // 2. Empty data
            categoryMap.put("Favorite", new ArrayList<>());

            // 3. If user is ON favorite tab → clear Recycler
            if (currentPosition.equalsIgnoreCase("Favorite")) {
                currentItems.clear();
                if(categoryAdapter!=null){
                    categoryAdapter.notifyDataSetChanged();
                }

            }

            return;
        }

        boolean isFavInList = false;
        for (Category category1 : categories) {
            if (category1.getName().equalsIgnoreCase("Favorite")) {
                isFavInList = true;
                break;
            }
        }

        if (!isFavInList) {
            Category cat = new Category();
            cat.setName("Favorite");
            cat.setImageUrl("");
            cat.setIconRes(getCategoryIcon("Favorite"));

            // Inserted at index 0 so Favorite is the first tab. The check above keeps it from
            // being added twice.
            categories.add(0, cat);
            adapter2.notifyDataSetChanged();

        }


        ArrayList<BundleInfo> favItems;


        if (favList.contains("?")) {
            // '?' is a regex metacharacter, so it is escaped for split.
            String[] favArray = favList.split("\\?");
            favItems = filterParticlesByName(favArray);
        } else {
            favItems = filterParticlesByName(new String[]{favList});
        }

        categoryMap.put("Favorite", favItems);

        //  UPDATE RECYCLER IF USER IN FAVORITE
        if (currentPosition.equalsIgnoreCase("Favorite")) {
            // currentItems is cleared and refilled in place rather than replaced, so any holder of
            // this list reference sees the new contents.
            currentItems.clear();
            currentItems.addAll(favItems);
            if(categoryAdapter!=null) categoryAdapter.notifyDataSetChanged();
        }
    }
    public void loadEditTextInterstitial() {
        // The remote value defaults to "on" when missing. A non-null editTextInterstitial blocks a
        // reload, so at most one is held at a time.
        if (remoteConfig.getString("inter_edit_text", "on").equalsIgnoreCase("on") && editTextAdEligible && editTextInterstitial == null) {
            Logger2.log("AdsSplash", "INTER_EDIT_TEXT : On");
            String AdId = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-0000000000000000/0000000001";
            editTextInterstitial = AdManager.getInstance().loadInterstitial(this, AdId);
        } else {
            Logger2.log("AdsSplash", "INTER_EDIT_TEXT : Off");
        }
    }

    /**
     * Subscribed users, tag value "1", get no load. A non-null backupInterstitialAd also blocks a
     * reload.
     */
    public void loadTemplateInterstitial() {
        String subsStatus = AppConfig.getInstance(this).getString("tag_beely_sub_active", "0");

        // Agar user subscribed hai toh function yahi ruk jayega, ad load nahi hoga
        if (subsStatus.equalsIgnoreCase("1")) {
            Logger2.log("ThemeClick", "Subscribe user");
            return; // <--- Ye line return karegi aur ad load nahi hogi
        }
        else {
            Logger2.log("ThemeClick", "LoadIntAdsForHomeScreen Call");
            if (remoteConfig == null) {
                Logger2.log("AdsSplash", "prefForTagValue : Null Found");
            } else {
                Logger2.log("AdsSplash", "prefForTagValue : Found " + remoteConfig.getString("inter_template_click_on_off", "on"));
            }
            if (backupInterstitialAd != null || !remoteConfig.getString("inter_template_click_on_off", "on").equalsIgnoreCase("on")) {
                Logger2.log("AdsSplash", "INTER_TEMPLATE_CLICK_ON_OFF : Off");
                return;
            }
            else {
                Logger2.log("AdsSplash", "INTER_TEMPLATE_CLICK_ON_OFF : On");
                String AdId = AdConfig.isTestMode ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-0000000000000000/0000000002";
                backupInterstitialAd = AdManager.getInstance().loadInterstitial(this, AdId);
            }  }
    }

    /**
     * Matching ignores case. Any unlisted name, including null-free unknown ones, falls back to
     * the general icon.
     */
    public final int getCategoryIcon(String name) {
        switch (name.toLowerCase()) {
            case "god":
                return R.drawable.pre_cat_icon_cat_god;
            case "favorite":
                return R.drawable.pre_cat_icon_favorite;
            case "wish":
                return R.drawable.pre_cat_icon_wish;
            case "love":
                return R.drawable.pre_cat_icon_cat_love;
            case "baby":
                return R.drawable.pre_cat_icon_cat_baby;
            case "neon":
                return R.drawable.pre_cat_icon_cat_neon;
            case "festival":
                return R.drawable.pre_cat_icon_cat_festival;
            case "sports":
                return R.drawable.pre_cat_icon_sports;
            case "travel":
                return R.drawable.pre_cat_icon_cat_travel;
            case "birthday":
                return R.drawable.pre_cat_icon_cat_birthday;
            default:
                return R.drawable.pre_cat_icon_cat_genral;
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Every key event goes to Unity and super is never called, so the activity's default key
        // handling, including back, only happens if Unity does not consume it.
        return this.unityPlayer.injectEvent(paramKeyEvent);
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        return this.unityPlayer.injectEvent(paramKeyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // The return value of injectEvent decides whether the event counts as consumed.
        return this.unityPlayer.injectEvent(paramMotionEvent);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent paramMotionEvent) {
        return this.unityPlayer.injectEvent(paramMotionEvent);
    }

    // Returns its input unchanged
    public String echoString(String input) {
        return input;
    }

    // --- Unity Callbacks ---
    @Override public void onUnityPlayerUnloaded() { moveTaskToBack(true); }
    /**
     * Kills the whole process, not just this activity.
     */
    @Override public void onUnityPlayerQuitted() { android.os.Process.killProcess(android.os.Process.myPid()); }
    public void onEmptyEvent() { }

    // --- UI callbacks ---
    public boolean isLoadingVisible() { return headerLayout2.getVisibility() == View.VISIBLE;
    }

    // Retries every 3 seconds until the splash ad state allows showing an ad or redirecting
    public  void scheduleSplashRedirect() {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Branches are checked in priority order: the high-floor ad first, then the resume
                // ad, and only then the splash redirect.
                if (interShownOnResume) {
                    Logger2.log("AdsSplash", "Int High Ads Call From On Resume ");
                    if (!redirectPending) {
                        Logger2.log("AdsSplash", "Int High Floor VBit onAdSplashReady Display");
                        interShownOnResume = true;
                        interstitialShown = true;
                        loadTemplateInterstitial();
                        Logger2.log("AdsSplash", "Int High Floor Show mInterstitialAd Load method ");
                        MyApplication.getInstance().isStartupDone = true;
                        adShowing = false;
                        adLoading = false;
                        // The template interstitial is requested just before this one is shown, so
                        // the next ad is already loading.
                        AdManager.getInstance().showInterstitial(UnityPlayerMainActivity.this, bannerAdHolder, adCallback);
                    }
                } else if (adAllowed) {
                    Logger2.log("AdsSplash", "Int Ads Call From On Resume ");
                    if (!redirectPending) {
                        interstitialShown = true;
                        loadTemplateInterstitial();
                        Logger2.log("AdsSplash", "Show mInterstitialAd Load method ");
                        MyApplication.getInstance().isStartupDone = true;
                        adShowing = false;
                        adLoading = false;
                        AdManager.getInstance().showInterstitial(UnityPlayerMainActivity.this, resumeInterstitial, adCallback);
                    } else {
                        Logger2.log("AdsSplash", "Already Redirect So Not Show FullScreen Ads");
                    }
                } else {
                    Logger2.log("AdsSplash", "Else From On Resume ");
                    if (splashRequested && (flowActive || !remoteConfig.getString("inter_splash_on_off", "on").equalsIgnoreCase("on"))) {
                        // Once an ad has been shown or a redirect started, this pass does nothing
                        // and schedules no further check, so the polling stops.
                        if (interstitialShown || redirectPending) {
                            Logger2.log("AdsSplash", "postDelayed call but not redirect");
                        } else {
                            // This flag only changes the log line. The redirect below runs either
                            // way.
                            if (remoteConfig.getString("inter_splash_on_off", "on").equalsIgnoreCase("on")) {
                                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : on");
                            } else {
                                Logger2.log("AdsSplash", "INTER_SPLASH_ON_OFF : Off");
                            }
                            MyApplication.getInstance().isStartupDone = false;
                            // Set before any startActivity call so later passes, including those
                            // from other instances (the field is static), skip the redirect.
                            redirectPending = true;
                            MyApplication.getInstance().isAdOverlayShown = false;
                            Logger2.log("AdsSplash", "postDelayed call and redirect");
                            loadTemplateInterstitial();
                            MyApplication.getInstance().remainingAdDelay = 0;
                            adShowing = false;
                            adLoading = false;
                            // The privacy value defaults to "0" when absent, so a fresh install
                            // goes to the language screen whenever splashEnabled is set. Otherwise
                            // a deeplink in the launching intent wins over the home screen.
                            if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && isNewUser) {
                                startActivity(new Intent(UnityPlayerMainActivity.this, LanguageActivity.class));
                            } else if (getIntent().hasExtra("deeplinkurl")) {
                                handleDeepLink(getIntent().getStringExtra("deeplinkurl"));
                            } else {
                                Intent intent = new Intent(UnityPlayerMainActivity.this, HomeMainActivity.class);
                                // details is forwarded only when detailsAvailable is set, so
                                // HomeMainActivity sees no "details" extra otherwise.
                                if (hasDetails) {
                                    intent.putExtra("details", outputPath);
                                }
                                startActivity(intent);
                            }
                        }

                    } else {
                        Logger2.log("AdsSplash", "Still Not Response from Admob, Call Again");
                        scheduleSplashRedirect();
                    }
                }
            }
        }, 3000L);
    }

    // Static accessors on the activity's fields; those on an instance field take the activity first.
    public static boolean isInterstitialShown() { return interstitialShown; }
    public static void setInterstitialShown(boolean v) { interstitialShown = v; }
    public static boolean isRedirectPending() { return redirectPending; }
    public static void setRedirectPending(boolean v) { redirectPending = v; }
    public static boolean isSplashEnabled(UnityPlayerMainActivity a) { return a.isNewUser; }
    public static boolean hasDetails(UnityPlayerMainActivity a) { return a.hasDetails; }
    public static boolean shouldAttachDetails(UnityPlayerMainActivity a) { return a.hasDetails; }
    public static String getDetails(UnityPlayerMainActivity a) { return a.outputPath; }
    public static boolean isRedirectReady(UnityPlayerMainActivity a) { return a.isRewardEarned; }
    public static void setInterShownOnResume(UnityPlayerMainActivity a, boolean v) { a.interShownOnResume = v; }
    // The two splash requests' failures, both needed before scheduleSplashRedirect redirects (the second only when the regular splash request is on).
    public static void setHighFloorFailed(UnityPlayerMainActivity a, boolean v) { a.splashRequested = v; }
    public static void setSplashFailed(UnityPlayerMainActivity a, boolean v) { a.flowActive = v; }
    public static InterstitialAdHolder getTemplateAd(UnityPlayerMainActivity a) { return a.bannerAdHolder; }
    public static InterstitialAdHolder getResumeInterstitial(UnityPlayerMainActivity a) { return a.resumeInterstitial; }
    public static void setResumeHandled(UnityPlayerMainActivity a, boolean v) { a.isAdResumed = v; }
    public static void setNativeAd(UnityPlayerMainActivity a, NativeAd ad) { a.nativeAd = ad; }
    public static FrameLayout getAdContainer(UnityPlayerMainActivity a) { return a.adContainer; }
    public static FrameLayout getAdFrame(UnityPlayerMainActivity a) { return a.adContainer; }
    public static ConstraintLayout getRootLayout(UnityPlayerMainActivity a) { return a.rootLayout; }
    public static RecyclerView getMainRecycler(UnityPlayerMainActivity a) { return a.mainRecycler; }
    public static RecyclerView getSecondaryRecycler(UnityPlayerMainActivity a) { return a.secondaryRecycler; }
    public static ParticleBundleAdapter2 getBundleAdapter(UnityPlayerMainActivity a) { return a.categoryAdapter; }
    public static void setBundleAdapter(UnityPlayerMainActivity a, ParticleBundleAdapter2 v) { a.categoryAdapter = v; }
    // Ad on/off flag and held interstitial of the edit-text, template, choose-song and crop ads.
    public static void setShowAdAfterEditText(UnityPlayerMainActivity a, boolean v) { a.showAdAfterEditText = v; }
    public static void setEditTextInterstitial(UnityPlayerMainActivity a, InterstitialAdHolder v) { a.editTextInterstitial = v; }
    public static String getEditTextValue(UnityPlayerMainActivity a) { return a.onEditTextNextIntent; }
    public static void setEditTextAdEligible(UnityPlayerMainActivity a, boolean v) { a.editTextAdEligible = v; }
    public static void setTemplateInterstitial(UnityPlayerMainActivity a, InterstitialAdHolder v) { a.backupInterstitialAd = v; }
    public static void setFromResumeAd(UnityPlayerMainActivity a, boolean v) { a.fromResumeAd = v; }
    public static void setRewardInterstitial(UnityPlayerMainActivity a, InterstitialAdHolder v) { a.chooseSongInterstitial = v; }
    public static void setDialogShown(UnityPlayerMainActivity a, boolean v) { a.adEnabled = v; }
    public static void setNativeInterstitial(UnityPlayerMainActivity a, InterstitialAdHolder v) { a.interstitialAd = v; }
    // Progress already reached by the theme's earlier files (startMissingDownloads resets it).
    public static void setDownloadedProgress(UnityPlayerMainActivity a, long v) { a.downloadedProgress = v; }
    public static long getDownloadedProgress(UnityPlayerMainActivity a) { return a.downloadedProgress; }
    public static long getDownloadedSize(UnityPlayerMainActivity a) { return a.downloadedProgress; }
    public static void setDownloadedSize(UnityPlayerMainActivity a, long v) { a.downloadedProgress = v; }
    // The next missing file of the theme, in checkAndDownloadAssets' order: preview, image, bundle.
    public static void downloadFileAndCheck(UnityPlayerMainActivity a, int share) { a.downloadFileAndCheck(share); }
    public static void startVideoDownload(UnityPlayerMainActivity a, int share) { a.startVideoDownload(share); }
    public static void downloadFile2(UnityPlayerMainActivity a, int share) { a.downloadFile2(share); }
    public static void downloadFile(UnityPlayerMainActivity a, int share) { a.downloadFile(share); }
    public static void triggerRedirect(UnityPlayerMainActivity a) { a.checkParticleFiles(); }
    public void showNativeAd2() { showDownloadTemplateAd(); }
    public void applyConfigChange() { setPreviewLabels(); }

    // Called by other screens through MyApplication.unityPlayerActivity.
    public void updateMode(String mode) { applyLayoutMode(mode); }
    public void setViewMode(String mode) { applyLayoutMode(mode); }
    public void setVideoMode(String mode) { applyLayoutMode(mode); }
    public void setLoadMode(String mode) { applyLayoutMode(mode); }
    public void setViewState(String mode) { applyLayoutMode(mode); }
    public void setSourceTag(String mode) { applyLayoutMode(mode); }
    public void setLaunchSource(String mode) { applyLayoutMode(mode); }
    public void setCreationSource(String mode) { applyLayoutMode(mode); }
    public void setCreationMode(String mode) { applyLayoutMode(mode); }
    public void selectMode(String mode) { applyLayoutMode(mode); }
    // The downloaders report a clip by its name.
    public void onDownloadStarted(String name) { resetItemProgress(name); }
    public void onDownloadStart(String name) { resetItemProgress(name); }
    public void onDownloadProgress(String name, long progress) { updateDownloadProgress(name, progress); }
    public void onDownloadComplete(int position, String name) { markParticleDownloaded(position, name); }
    public void onDownloadError(String name) { clearSelectionByName(name); }
    public void playAdAndSelect(Activity activity, String action, String songPath, long startTime, long endTime, int option) { showAdThenSendSelectedSong(activity, action, songPath, startTime, endTime, option); }
    public void sendEditedText(Activity activity, String value, int type) { show_inter(activity, value, type); }
    public void onPreviewClosed() { showSmallScreenView(); }
    public void onTemplatePreviewClosed() { showSmallScreenView(); }
    public void resetPreview() { showSmallScreenView(); }
    public void onEditorOpened() { loadEditTextInterstitial(); }
    public void resumePlayback() { showChooseSongInterstitial(); }
    public void onGalleryOpened() { loadCropInterstitial(); }
    public void refresh() { loadCropInterstitial(); }
    public void showRewardedAd() { showRewardedVideoWatermark(); }
    public void showInterstitialAd() { returnToPreviousScreen(); }
    public void release() { hideAdViews(); }
    public void refreshAds() { refreshWatermarkPolicy(this); }
    public boolean isPreviewShowing() { return isLoadingVisible(); }
}
