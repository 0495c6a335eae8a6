package com.example.musicvideophotoeditior.unity.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.b_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.viewcustom.ThemeLinearLayoutPagerManager;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import app.particle.PreviewAdapter;
import config.AppConfig;
import delegate.BaseDelegate;
import delegate.DelegateWrapper;
import app.dialog.ExportQualityDialog;
import app.dialog.RewardWatermarkDialog;
import app.util.Logger2;
import app.util.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import model.BundleInfo;
import app.model.PhotoStoryItem;
import model.ThemeItem;

public class UnityPlayerMainActivity extends b_2 implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    public static boolean splashHandled;
    public static boolean initialized;

    public boolean enabled = false;

    public boolean hasDetails = false;

    public String outputPath = "";
    public String lastImagePath = "";
    public String lastTitle = "";
    public boolean deeplinkHandled = false;
    public boolean isAdShown = false;
    public boolean isAdLoaded = false;

    public boolean isFlowActive = false;

    public boolean adShowing;
    public boolean hasLoaded;
    public boolean isAdRequested;

    public LinearLayout bottomLayout, bannerLayout;
    public boolean isPermissionGranted;

    public LinearLayout headerLayout, audioLayout;
    public LinearLayout toolsLayout;
    public LinearLayout footerLayout;
    public LinearLayout linearLayout;
    public RecyclerView gridRecycler;
    public LinearLayout backBar;
    public boolean isInterstitialLoaded;
    public boolean adLoading = false;
    public LinearLayout filterEffectLayout;
    public DelegateWrapper dialogManager;
    public boolean isAdOverlayShown;
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();

    public int remoteDelay;
    public FrameLayout adContainer;

    public int adCounter = 0;

    public RewardedInterstitialAd rewardedInterstitialAd;
    public boolean adEnabled = false;
    public AppConfig remoteConfig;

    public UnityPlayer unityPlayer;
    public BroadcastReceiver networkReceiver;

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

                                PreviewAdapter.ThumbViewHolder holder = (PreviewAdapter.ThumbViewHolder) gridRecycler.a0(i);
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

                if (AppConfig.getInstance(this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && hasLoaded) {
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
        // when the policy is not accepted and hasLoaded is set.
        if (AppConfig.getInstance(this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0") && hasLoaded) {
            onEmptyEvent();
            startSplash();
        } else {
            startSplash();
        }

    }

    @Override
    public BaseDelegate j() {

        // The superclass delegate is wrapped once. Every later call returns that same wrapper.
        if (dialogManager == null) {
            dialogManager = new DelegateWrapper(super.j());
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


    public ArrayList<PhotoStoryItem> clipItems = new ArrayList<>();
    public ArrayList<PhotoStoryItem> fileItems = new ArrayList<>();

    public RecyclerView categoryRecycler, mainRecycler, effectRecycler, audioRecyclerView;
    public ConstraintLayout canvasLayout, containerLayout, gridContainerLayout, quasaTixLayout;
    public PreviewAdapter adapter;
    public ThemeLinearLayoutPagerManager themePagerManager;
    public ConstraintLayout overlayLayout;
    public LinearLayout contentLayout;
    public RadioButton radioOption1;
    public RadioButton radioOption2;
    public ThemeItem themeItem;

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
}
