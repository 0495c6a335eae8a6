package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.SampleCropSlideshowActivity;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import adapter.ParticleBundleAdapter;
import app.particle.ParticleCategoryAdapter;
import ads.AdManager;
import ads.NativeAdListener;
import admodel.AdError2;
import admodel.InterstitialAd;
import config.AppConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.Category;
import model.ThemeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import delegate.DelegateWrapper;
import app.util.Logger2;

/**
 * Activity that holds the Unity player and forwards crop results into the Unity scene through
 * UnitySendMessage.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    /**
     * Routing mode for the last crop result, from 0 to 4. Any other value only stores the fields
     * and sends nothing to Unity.
     */
    public int adCounter;
    /**
     * Activity that delivered the last crop result. Modes 0 and 1 finish it, and mode 1 casts it
     * to SampleCropSlideshowActivity unless maxRecentPhotos is exactly 50.
     */
    public Activity pendingActivity;
    /**
     * Gate for the crop interstitial. When it is false, the next crop skips the ad and sets it
     * back to true, so only one crop goes through without an ad.
     */
    public boolean adEnabled;
    /**
     * Read only on the crop path, where it must be non-null and ready before it is shown.
     */
    public InterstitialAd interstitialAd;
    public AppConfig appConfig;
    public int selectedPosition;
    public Activity callerActivity;
    public InterstitialAd backupInterstitialAd;
    public Activity sourceActivity;
    public String selectedPath;
    public int selectedType;
    public UnityPlayer unityPlayer;
    public boolean isPlayerPaused;
    public ConstraintLayout mainLayout;
    public RecyclerView themeRecyclerView;
    public boolean isThemeLoaded;
    public LinearLayout bottomLayout;
    public ParticleCategoryAdapter categoryAdapter;
    public LinearLayout topLayout;
    public ParticleBundleAdapter themeAdapter;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout contentLayout;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout saveLayout;
    public boolean isRewardEarned;
    public DelegateWrapper delegateWrapper;
    public LinearLayout shareLayout;
    public boolean isUnityLoaded = false;
    public ArrayList<Category> categoryList = new ArrayList<>();
    public ArrayList<ThemeItem> themeList = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<ThemeItem>> themeMap = new LinkedHashMap<>();
    public boolean isBusy = false;
    public int page = 1;
    public int selectedCategory = 0;
    public String categoryId = "1";
    public int retryCount = 0;
    public boolean isDownloading = false;
    public String templateName = "";
    public boolean isSaving = false;
    public boolean isExporting = false;
    public boolean isWatermarkRemoved = false;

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
        if (this.appConfig.getString("inter_crop_image_on_off", "on").equalsIgnoreCase("on") && this.adEnabled) {
            InterstitialAd ad = this.interstitialAd;
            // The ad shows only if all of these hold: a loaded and ready ad,
            // MyApplication.isIntDisplay set, and the subscription flag not equal to "1". If any
            // one fails, control falls through to the direct routing below and adEnabled keeps its
            // value.
            if (ad != null && ad.isReady() && MyApplication.isIntDisplay
                    && !AppConfig.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                Logger2.log("PhotoVideoCrop", "Ads Call");
                // On this path the crop result is routed only from onNextAction. None of the other
                // callbacks send anything to Unity or finish any screen.
                AdManager.getInstance().showInterstitialAd(activity, interstitialAd, new NativeAdListener() {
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

}
