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
import adapter.ExportHelper;
import app.particle.ParticleBundleAdapter;
import app.particle.ParticleBundleAdapter2;
import app.particle.ParticleCategoryAdapter;
import app.particle.PreviewAdapter;

import app.dialog.AdWaitingDialog;

/**
 * Activity that hosts the UnityPlayer and handles view clicks and Unity lifecycle callbacks.
 * Editor UI state and ad state are kept in public fields.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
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
    public Activity pendingActivity;
    public RadioButton radioOption1;
    public RecyclerView effectRecycler;
    public boolean adCallback;
    public RadioButton radioOption2;
    public ConstraintLayout androidLayout;
    public boolean fromResumeAd;
    public RadioButton radioOption3;
    public boolean isAdShown;
    public InterstitialAdHolder interstitialAd;
    public ExportHelper exportHelper;
    public String bannerAdId;
    public CategoryAdapter categoryTabAdapter;
    public String interstitialAdId;
    public LinearLayout layoutExtra;
    public long lastAdRequestTime;
    public LinearLayout bottomLayout3;
    public long lastAdShownTime;
    public RelativeLayout canvasLayout;
    public int adCounter;
    public RelativeLayout layoutRelative;
    public int clickPosition;
    public AppConfig remoteConfig;
    public int selectedPosition;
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
    public boolean adEnabled;
    public LinearLayout actionLayout;
    public InterstitialAdHolder exitInterstitial;
    public InterstitialAdHolder backInterstitial;
    public InterstitialAdHolder saveInterstitial;
    public boolean adEnabled2;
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
    public boolean isAdLoaded;
    public LinearLayout colorLayout;
    public boolean adShowing;
    public RecyclerView gridRecycler;
    public LinearLayout cropLayout;
    public boolean hasLoaded;
    public RecyclerView recyclerViewThird;
    public LinearLayout cropLayout2;
    public ParticleCategoryAdapter particleCategoryAdapter;
    public LinearLayout cropLayout3;
    public ParticleBundleAdapter particleBundleAdapter;
    public LinearLayout cropLayout4;
    public LinearLayout headerLayout3;
    public LinearLayout contentLayout;
    public FrameLayout adViewLayout;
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
    public FileUtils downloadTask;
    public LinearLayout filterEffectLayout;
    public boolean isBusy = false;
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();
    public String currentCategory = "";
    public String currentCategory2 = "";
    public boolean enabled = false;
    public String searchQuery = "";
    public int mode = 1;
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
    public String outputPath = "";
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
    public int retryCount = 0;
    public boolean isAdDisabled = false;
    public boolean isFilterApplied = false;
    public boolean adsShowing = false;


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

}
