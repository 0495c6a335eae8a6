package com.example.musicvideophotoeditior.unity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.PhotoStoryItem;
import model.ThemeItem;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.PrefsManager;

import app.particle.CategoryAdapter;
import app.particle.ExportHelper;
import app.particle.PreviewAdapter;

import config.AppConfig;
import compat.DrawableLoader;
import app.broadcast.BroadcastHelper;
import app.installations.InstallationHelper;
import app.notification.NotificationHelper;

public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {
    public boolean enabled = false;
    public String searchQuery = "";
    public CategoryAdapter categoryAdapter;
    public PreviewAdapter adapter;
    public ExportHelper exportHelper;
    public boolean isBusy = false;
    public int mode = 1, retryCount = 0;

    public UnityPlayer unityPlayer;

    public TextView titleText;
    public LinearLayout toolsLayout, bannerLayout, backLayout, audioLayout;
    public RecyclerView filterRecycler;
    public ConstraintLayout rootLayout, gridContainerLayout;
    public NativeAd nativeAd;
    public NativeAdView nativeAdView2;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout adContainer2, backBar;
    public ArrayList<PhotoStoryItem> clipItems = new ArrayList<>();
    public boolean isAdLoaded;
    public long lastAdShownTime2 = 0L;
    public static boolean initialized;
    public boolean isFirstLaunch = false;

    public ArrayList<PhotoStoryItem> transitionItems = new ArrayList<>();

    public FileUtils downloadTask;
    public static boolean interstitialShown;
    public boolean adEnabled, fromResumeAd;

    public BroadcastReceiver networkReceiver;

    public boolean hasLoaded;

    public AppConfig remoteConfig;

    public boolean isAdResumed = false;
    public boolean editTextAdEligible;

    public boolean isThemeApplied = false;
    public boolean isDialogShowing = false;
    public boolean isBackPressed = false;

    public boolean isPlaybackPaused = false, isInterstitialLoaded;

    public boolean adLoading;
    public boolean isPause = false;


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

        downloadTask = new FileUtils();

        // hasLoaded is true when the first-time tag is still "off" (this also marks the user new),
        // or when the privacy policy is not accepted and the user was earlier marked new; in every
        // other case it is false.
        if (AppConfig.getInstance(this).getString("tag_is_first_time_new", "off").equalsIgnoreCase("off")) {
            AppConfig.getInstance(this).putString("is_new_user", "yes");
            hasLoaded = true;
        } else {
            if (AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0")) {
                if (AppConfig.getInstance(this).getString("is_new_user", "no").equalsIgnoreCase("yes")) {
                    hasLoaded = true;
                } else {
                    hasLoaded = false;
                }
            } else {
                hasLoaded = false;
            }

        }
        // These are static, so every new instance resets them for all instances.
        initialized = false;
        interstitialShown = false;

        // Splash and intro ads run only on that path; the language native waits 4000 ms (4 s)
        // after the intro native request is made.
        if ((AppConfig.getInstance(UnityPlayerMainActivity.this).getString("accept_privacy_policy", "0").equalsIgnoreCase("0")) && hasLoaded) {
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
        InstallationHelper.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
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
                        FirebaseMessaging.m().F("mbit97");
                        FirebaseMessaging.m().F("mbit55");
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
            AppOpenManager.F().M(true);
        }
        if (isPlaybackPaused) {
            AppOpenManager.F().M(true);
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
            AppOpenManager.F().M(true);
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
            BroadcastHelper.getInstance(this).registerReceiver(networkReceiver,
                    new IntentFilter("registrationComplete"));


            BroadcastHelper.getInstance(this).registerReceiver(networkReceiver,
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
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableLoader.getDrawable(this, R.drawable.ic_filter), null, null);
            } else if (MyApplication.originalImageList.size() > 1) {
                titleText.setText(R.string.transition);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableLoader.getDrawable(this, R.drawable.ic_transition), null, null);
            } else {
                titleText.setText(R.string.filter);
                titleText.setCompoundDrawablesWithIntrinsicBounds(null, DrawableLoader.getDrawable(this, R.drawable.ic_filter), null, null);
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

    public boolean isInitDone = false, adShowing;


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
                if (Arrays.toString(temp).contains(clipItems.get(i).getId())) {
                    // Only listed ids are cleared to "0"; ids not in the list keep their current
                    // flag.
                    clipItems.get(i).setWatchAdsFlag("0");
                }
            }

            // Particle items with images need bundle, image, preview and thumb files; particle
            // items without images need bundle, preview and thumb; all other types need sound and
            // bundle. Any exception during the check counts as unavailable.
            if (clipItems.get(i).getItemType().equalsIgnoreCase("particle")) {
                if (clipItems.get(i).getImageMode().equalsIgnoreCase("with_image")) {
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
                            model.setParticlePath(path);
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
                        // must all exist; without images, the transition bundle is not checked.
                        // Any exception while checking counts as unavailable.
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
                                if (new File(model.getBundleLocalPath()).exists() && new File(model.getParticleUnityPath()).exists() && new File(model.getImageLocalPath()).exists()) {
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


}
