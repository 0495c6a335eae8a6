package com.example.musicvideophotoeditior.unity.activity;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.example.musicvideophotoeditior.application.MyApplication;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.BundleInfo;
import model.ThemeItem;

import app.util.Logger2;
import app.util.ThemeJsonParser;
import config.AppConfig;
import config.AdConfig;
import ads.AdManager;
import app.listener.AdLoadCallback;

/**
 * Activity hosting the Unity player screens; it binds the editor panels, drives the frame seek bar
 * and shows the native ad card used while a video is being created.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {

    public RelativeLayout layoutRelative, bottomBarLayout;
    public ConstraintLayout slideshowPreviewLayout, gridContainerLayout, toolbarLayout;
    public ConstraintLayout androidLayout, quasaTixLayout;

    public LinearLayout headerLayout, layoutExtra, bottomContainer,
            linearLayout, textLayout, filterEffectLayout, effectLayout, cropLayout2;

    public RecyclerView categoryRecycler;

    public LinearLayout addMusicPreviewLayout, cropLayout, bottomLayout2;

    public ImageView previewImage;
    public ConstraintLayout containerLayout;

    public LinearLayout bannerLayout, colorPickerLayout;
    public TextView fullScreenTitle, titleText;
    public SeekBar seekBar;
    public TextView applyButton;
    public RadioButton radioOption1, radioOption2, radioOption3;
    public LinearLayout adContainer2, backBar, filterLayout, brushLayout, toolsLayout;
    public ConstraintLayout adViewLayout, headerLayout2, bottomMainLayout, canvasLayout;
    public LinearLayout contentLayout, audioLayout;


    public RecyclerView effectRecycler, recyclerViewThird, secondaryRecycler, filterRecycler;
    public RecyclerView transitionRecycler;

    public RecyclerView audioRecyclerView;
    public RecyclerView quasaTixParticleRecycler;
    /**
     * LinkedHashMap keeps categories in insertion order, so any list built from its keys follows
     * the order the entries were added.
     */
    public LinkedHashMap<String, ArrayList<BundleInfo>> categoryMap = new LinkedHashMap<>();

    public RecyclerView mainRecycler;
    public RecyclerView gridRecycler;
    public LinearLayout backLayout;
    public LinearLayout bottomLayout, shareLayout;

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
    public int maxProgress = 100;
    /**
     * setupSeekBar stores the minimum frame here, not a count of retries.
     */
    public int retryCount = 0;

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
        audioLayout = findViewById(com.appsflyer.R.id.bottom);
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
    }

    public NativeAdView nativeAdView2;

    public FrameLayout adContainerFrame, adContainer;
    public LinearLayout bottomBar, actionLayout;
    public NativeAd nativeAd;
    public View overlayView;

    public RewardedInterstitialAd rewardedInterstitialAd;


    /**
     * Hides every ad surface first, then either requests a new native ad or reveals the one
     * already held. Any exception, including a missing view from findViewById, is only printed,
     * and the views hidden up to that point stay hidden.
     */
    public void showNativeAd() {
        try {
            ShimmerFrameLayout shimmerFrameLayout = findViewById(R.id.shimmer_container_native);

            shimmerFrameLayout.c();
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

}
