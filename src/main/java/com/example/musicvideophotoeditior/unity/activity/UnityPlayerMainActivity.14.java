package com.example.musicvideophotoeditior.unity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import delegate.DelegateWrapper;

import java.io.File;
import java.util.ArrayList;

import model.BundleInfo;
import model.Category;
import model.ThemeItem;

import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;
import app.particle.ParticleCategoryAdapter;
import app.particle.PreviewAdapter;

import config.AppConfig;
import config.AdConfig;
import config.RewardCallbackHandler;

import ads.AdManager;
import ads.NativeAdListener;

import admodel.AdError2;
import admodel.InterstitialHolder;

/**
 * Hosts the Unity player together with the native editing panels. Unity and Java talk through
 * UnitySendMessage calls keyed by Unity object and method names. Much of the state lives in
 * MyApplication fields shared with other screens.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements
        View.OnClickListener,
        IUnityPlayerLifecycleEvents {
    public InterstitialHolder interstitialAd;
    public boolean enabled = false;
    public ArrayList<Category> categories = new ArrayList<>();
    public String currentCategory2 = "";
    public boolean isBusy = false;
    public int retryCount = 0;
    public LinearLayout backLayout, linearLayout, toolsLayout, audioLayout,
            cropLayout, actionLayout, filterEffectLayout, textLayout, layoutExtra, shareLayout,
            backBar, headerLayout, filterLayout, brushLayout, addMusicPreviewLayout, bottomBar;
    public RecyclerView mainRecycler;
    public TextView titleText;

    public int outputHeight = 720;
    public int selectedIndex = 0;
    public ArrayList<BundleInfo> currentItems = new ArrayList<>();
    public String currentTemplateName = "";
    public String bannerAdId = "";
    public InterstitialHolder premiumAdHolder;
    public ParticleCategoryAdapter adapter2;
    public DelegateWrapper dialogManager;
    public boolean interShownOnResume = false;
    public FrameLayout adContainerFrame;
    public LinearLayout bannerLayout;
    public ConstraintLayout adViewLayout, canvasLayout, bottomMainLayout, gridContainerLayout, androidLayout;
    public ConstraintLayout toolbarLayout, secondaryLayout, headerLayout2, containerLayout, gridOptionsLayout;

    public AppConfig remoteConfig;
    public boolean isPermissionGranted = false;
    public boolean isAdDisabled;
    public RewardedInterstitialAd rewardedInterstitialAd;

    public NativeAdListener adCallback;
    public ThemeItem appConfig;
    public PreviewAdapter adapter;
    public boolean isFilterApplied;
    public RewardCallbackHandler rewardCallbackHandler;

    public View overlayView;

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

    public boolean isBannerLoaded;
    public boolean adEnabled2 = false;
    public boolean adsShowing = false;
    public boolean isPreviewShown = false;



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

}
