package com.example.musicvideophotoeditior.unity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import config.AdConfig;
import config.AppConfig;

import app.dialog.AdWaitingDialog;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import app.particle.ExportHelper;
import app.particle.ParticleBundleAdapter;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import com.ads.control.admob.AppOpenManager;
import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;

import model.BundleInfo;
import model.ThemeItem;

/**
 * Hosts the Unity player and handles the Android-side work around it: rewarded ads for 1080 export
 * and watermark removal, the download template native ad, and template asset downloads tracked in
 * appConfig.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    public boolean adsShowing = false;
    public LinearLayout addMusicPreviewLayout;
    public RecyclerView secondaryRecycler;
    public String bannerAdId = "";
    public AperoNativeAdView nativeAdView;
    public ConstraintLayout androidLayout;
    public boolean adEnabled2;
    public RewardedAd rewardedAdOne;
    public String defaultQuality = "1";
    public int mode = 1;
    public int maxProgress = 100;
    public ConstraintLayout contentLayout;
    public String interstitialAdId = "";
    public RadioButton radioOption2;
    public RadioButton radioOption3;
    public AdWaitingDialog billingHelper;
    public RewardedAd exportRewardedAd;
    public ParticleBundleAdapter filterAdapter;
    public RadioButton radioOption1;
    public ExportHelper exportHelper;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout effectLayout;
    public LinearLayout bottomContainer;
    public boolean isFirstLaunch;
    public LinearLayout bottomLayout;
    public boolean hasDetails = false;
    public SeekBar seekBar;
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public boolean isBusy = false;
    public LinearLayout headerLayout;
    public FileUtils downloadTask;
    public ThemeItem appConfig;
    public boolean enabled = false;
    public UnityPlayer unityPlayer;
    public LinearLayout audioLayout;
    public int retryCount = 0;
    public int outputHeight = 720;
    public AppConfig remoteConfig;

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
                                AppOpenManager.F().M(true);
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
                                            AppOpenManager.F().M(false);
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
                                            // A failure to show only logs, and the next-action
                                            // sequence does not run on this path.
                                            Logger2.log("RewaredVideo", "Failed To Load Video Ads");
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
                                        AppOpenManager.F().M(true);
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
                                AppOpenManager.F().M(true);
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
                                            AppOpenManager.F().M(true);
                                            Logger2.log("RewaredVideo", "Watermark onAdClicked Video Ads");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            AppOpenManager.F().M(false);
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
                                        AppOpenManager.F().M(true);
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
     * weight-sized share of the overall scale on top of the offset from getLastTapTime.
     */
    public final void downloadFileAndCheck(int weight) {
        DownloadManager.newRequest(
                        appConfig.getAssetUrl(),
                        downloadTask.getAppDir(),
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
                        // offset from getLastTapTime where earlier stages left off. For example,
                        // weight 50, 30 of 60 bytes received and offset 50 gives 30*50/60 + 50 =
                        // 75. Multiplying before dividing keeps the integer result exact enough,
                        // and totalBytes must be positive for the division.
                        long mappedProgress = (progress.currentBytes * weight / progress.totalBytes) + getLastTapTime(UnityPlayerMainActivity.this);
                        appConfig.setProgress((int) mappedProgress);
                    }
                })
                .setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
                    @Override
                    public void onComplete() {
                        UnityPlayerMainActivity activity = UnityPlayerMainActivity.this;
                        // Advance the stored offset by this stage's weight so the next stage's
                        // progress starts where this one ended. For example, offset 0 and weight
                        // 50 leave 50 for the next download. This happens only on completion, not
                        // on error.
                        setLastTapTime(activity, weight + getLastTapTime(activity));
                        File fileExists = new File(appConfig.getOutputPath());
                        // The template counts as completed only when both the output path and the
                        // temp path exist. A missing output goes to refreshPageAt and a missing
                        // temp file goes to refreshIconAt, each with the same weight.
                        if (!fileExists.exists()) {
                            refreshPageAt(UnityPlayerMainActivity.this, weight);
                        } else {

                            File tempCheckFile = new File(appConfig.getTempPath());
                            if (!tempCheckFile.exists()) {
                                refreshIconAt(UnityPlayerMainActivity.this, weight);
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
     * Downloads getUrl into the download directory under the last path segment of the URL,
     * reporting progress the same way as downloadFileAndCheck.
     */
    public final void downloadFile(int weight) {

        String fileUrl = appConfig.getUrl();

        // The file name is the text after the last '/'. For example, "a/b/c.zip" gives "c.zip",
        // and a URL with no '/' is used whole because lastIndexOf returns -1.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

        DownloadManager.newRequest(
                appConfig.getUrl(),
                downloadTask.getDownloadDir(),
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
                        long mappedProgress = (progress.currentBytes * weight / progress.totalBytes) + getLastTapTime(UnityPlayerMainActivity.this);
                        appConfig.setProgress((int) mappedProgress);
                    }
                })
                .setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
                    @Override
                    public void onComplete() {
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




}
