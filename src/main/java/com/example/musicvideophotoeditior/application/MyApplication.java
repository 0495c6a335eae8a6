/*
 * Holds the state that the app's screens share, as static and instance fields on the application
 * object. This includes open screens, the template being built, picked and cropped photos, gallery
 * buckets, ad holders and flags. onCreate records the singleton and creates the app folder under
 * the external files directory before the base class starts. loadImageBuckets fills imagesByBucket
 * from MediaStore, and the bucket getters serve it to the gallery. Native ads are loaded here
 * before the screens that show them; when one loads, its callback places it into a container a
 * screen has left in a field. Static helpers build the Unity payload, read media durations and
 * decrypt bundled assets.
 */
package com.example.musicvideophotoeditior.application;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.musicvideophotoeditior.creation.activity.MyCreation;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.example.musicvideophotoeditior.homedata.activity.HomeMainActivity;
import com.example.musicvideophotoeditior.intro.IntroStartActivity;
import com.example.musicvideophotoeditior.languagedilog.LanguageActivity;
import com.example.musicvideophotoeditior.model.UserFeedBackModelData;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.search.QuasaTixSearchActivity;
import com.example.musicvideophotoeditior.seeall.MaterialParticleEffectActivity;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.seeall.QuasaTixSeeallActivity;
import com.example.musicvideophotoeditior.setting.SettingsActivity;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.example.musicvideophotoeditior.unity.activity.SelectMusicActivityA;
import com.example.musicvideophotoeditior.unity.activity.SongSearchActivityA;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.crypto.Cipher;

import admodel.AdLoadResult;
import ads.NativeAdListener;
import app.base.BaseApplication;
import app.dialog.BottomRingtonePlayDialog;
import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.model.CropItem;
import app.model.ImageItem;
import app.nativead.GalleryNativeAdHolder;
import app.nativead.SmallNativeAdHolder;
import app.util.FfmpegLoader;
import app.util.PrefsManager;
import config.AppConfig;
import config.RewardCallbackHandler;
import localization.LocaleHelper;

/**
 * The application: state the screens share (the open screens, the chosen template, its photos
 * and crops, the gallery buckets, flags and counters), the app folders, and small helpers.
 */
public class MyApplication extends BaseApplication {
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static MyApplication instance;

    // Open screens, set by each screen in onCreate.
    public static HomeMainActivity homeActivity;
    public static QuasaTixSearchActivity quasaTixSearchActivity;
    public static QuasaTixSeeallActivity quasaTixSeeAllActivity;
    public static MbitMainActivity mbitMainActivity;
    public static VideoImageGallaryActivity videoImageGalleryActivity;
    public static ImageSelectionActivity imageSelectionActivity;
    public static LanguageActivity languageActivity;

    // Separator of joined lists (picked images, unlocked premium ids, effect names).
    public static String emptyPlaceholder = "?";
    public static String appFolderName = "Video Status Maker";
    public static File externalDataDir;
    public static File appFolderFile;
    public static String appFilesPath;
    public static String appUpdateAction = "pushNotification";
    public static int storyApiCallingInterval = 6;

    public static ArrayList<CropItem> cropPathMap = new ArrayList<>();
    public static ArrayList<ImageItem> originalImageList = new ArrayList<>();
    public static ArrayList<String> selectedImages = new ArrayList<>();
    public static HashMap<String, Integer> bucketIndexMap = new HashMap<>();
    /**
     * loadImageBuckets sets the camera, WhatsApp, Xender, screenshot and download ids by exact
     * bucket name. Each stays null until a photo from such a bucket is read, and a later bucket
     * with the same name overwrites the earlier id.
     */
    public static String allBucketsKey, cameraBucketId, whatsappBucketId, xenderBucketId, screenshotBucketId,
            downloadBucketId, whatsappSaverBucketId, lastBucketId;

    public static boolean isAppInBackground, isCreationRunning, isDownloading, isBannerLoaded, isVideoAdDisplay,
            isBeginnerFinished, isTemplateLoaded, isExportLoaded, isHomeLoaded, isNativeLoadingFlag;
    public static boolean isIntDisplay = true;
    public static int maxRecentPhotos, pendingActionIndex;
    public static int nativeAdStatus = -1;
    public static String lastSelectedTheme, lastSelectedFolder, lastSongSelection, lastSearchText, lastTemplateName;
    public static String selectedParticleBundlePath = "", selectedPrefabName = "";
    public static String filterPrefabName = "", transitionPrefabName = "", lastAdShownKey = "", appStartCount = "1";
    public static i7.FfmpegInstaller ffmpegInstaller;

    public MyApplication mContext;
    public MyApplication unityHandler = this;
    public UnityPlayerMainActivity unityPlayerActivity;
    public MyCreation creationActivity;
    public MySharePlayerActivityA sharePlayerActivity;
    public SettingsActivity settingsActivity;
    public MaterialParticleEffectActivity materialParticleEffectActivity;
    public MbitSearchActivity mbitSearchActivity;
    public SelectMusicActivityA selectMusicActivity;
    public SongSearchActivityA songSearchActivity;
    public IntroStartActivity introStartActivity;
    public Activity videoTrimActivity, imagePickerActivity, folderGalleryActivity;

    // The template being made and its choices.
    public String unityDataJson = "", pendingTemplatePath = "", pendingSearchKey = "", viewMode = "",
            unityLoadingPath = "", lastChosenAudio = "", lastSongTitle = "", lastPickedImagePath = "",
            selectedAudioTitle = "", selectedVideoTitle = "", activeTabName = "", musicPath = "", themePath = "",
            creationSourceTag = "", currentScreenName, lastTemplateId = "", selectedMusicPath = "",
            selectedVideoPath = "", templateImagePaths = "", templateImageCounts = "", lastSavedVideoPath = "";
    public String defaultVideoFlag = "1", maxItemsPerPage = "50", unityCallbackStatus = "0",
            sessionTrackStatus = "", adsDisplayFlag = "";
    public String[] effectNamesA, effectNamesB;
    public JSONArray selectedSongsJson;
    public long lastSplashTime, storyApiIntervalSeconds;
    public int remainingAdDelay, adClickCount, interstitialCounter, currentProgress, clickCount, maxPhotoCount,
            appLaunchCount, rewardedIntOrVideoFlag;
    public boolean isSongSelected, isStartupDone, isExportDone, isMusicPlayerVisible, isFirstStart,
            nativeAdEnabled, isAdOverlayShown, isHomeAdShowable, isPlayingAudio, isSplashEnabled,
            isDownloadComplete, isGalleryOpened, isCropEnabled;
    public UserFeedBackModelData feedbackModel;

    // Ad ids and the natives loaded ahead of the screens that show them.
    public String notificationInterId, notificationInterIdSecondary, admobSplashInterId, admobSplashInterIdSecondary;
    /**
     * When both image-select natives load, the high-flow one wins the shared container: the normal
     * ad is placed only while selectImageHighStatus is not "1".
     */
    public GalleryNativeAdHolder selectImageHighFlowAd, selectImageNormalAd;
    public SmallNativeAdHolder nativeSplashAd, nativeOnboardingAd;
    /**
     * Each status is "0" until its ad's load callback sets it to "1"; a failed load leaves it at
     * "0".
     */
    public String selectImageHighStatus = "0", selectImageNormalStatus = "0", langNativeStatus = "0", langNativeAdStatus = "0";
    public View langHighFloorAdView, langNativeAdView;
    public ViewGroup selectImageAdContainer, langAdContainer;

    // Gallery images by MediaStore bucket id.
    public LinkedHashMap<String, ArrayList<ImageItem>> imagesByBucket = new LinkedHashMap<>();
    private String searchQuery;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable. new File(null, name)
     * then gives a path relative to the process's working directory. mkdirs just returns false
     * when the folder already exists.
     */
    @Override
    public void onCreate() {
        instance = this;
        mContext = this;
        externalDataDir = getExternalFilesDir(null);
        appFolderFile = new File(externalDataDir, appFolderName);
        appFolderFile.mkdirs();
        appFilesPath = appFolderFile.getAbsolutePath();
        super.onCreate();
        // The download manager is set up with a default-built config; it is initialized only after
        // super.onCreate has run.
        DownloadManager.initialize(this, DownloadConfig.builder().build());
        // All four interstitial ids, primary and secondary, get the same string resource.
        notificationInterId = notificationInterIdSecondary = admobSplashInterId = admobSplashInterIdSecondary
                = getString(R.string.admod_interstitial_id);
    }

    /** The last part of a path or URL: "https://x/y/song.mp3" gives "song.mp3". */
    public static String getFileNameFromPath(String path) {
        // With no '/' in the path, lastIndexOf gives -1 and the whole string comes back
        // ("song.mp3" stays "song.mp3"). A trailing '/' gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The TemplateLoader.LoadWholeData payload for a user-made video: the photos (joined by "?"),
     * the song (played whole) and the particle chosen before, if any.
     */
    public static String buildUnityTemplateJson(Context context, String imagesPath, String transitionBundlePath,
                                                String transitionPrefabName, String videoPath, String songPath) {
        JSONObject json = new JSONObject();
        try {
            JSONArray images = new JSONArray();
            // String.split drops trailing empty pieces, and the isEmpty check skips the rest. For
            // example, "?a.jpg??b.jpg?" yields ["a.jpg", "b.jpg"].
            for (String image : imagesPath.split("\\?")) {
                if (!image.isEmpty()) images.put(image);
            }
            json.put("TransitionBundlePath", transitionBundlePath);
            json.put("TransitionPrefabName", transitionPrefabName);
            // The particle fields come from the static selections rather than the parameters, so
            // they carry whatever was chosen last, or "" if nothing was.
            json.put("ParticleBundlePath", selectedParticleBundlePath);
            json.put("PrefabName", selectedPrefabName);
            json.put("SongPath", songPath);
            json.put("FilterBundlePath", "");
            json.put("FilterPrefabName", "");
            // The audio runs from 0 to the song's whole length in seconds. A song that cannot be
            // read gives an end time of 0.
            json.put("AudioStartTime", "0");
            json.put("AudioEndTime", getDurationSeconds(context, songPath));
            json.put("CurrentSize", "0");
            json.put("VideoPath", videoPath);
            json.put("videoStartPosition", "0");
            // The video window is fixed at 0 to 10000 whatever the clip's length.
            json.put("videoEndPosition", "10000");
            // IsVideo is "1" for any non-empty videoPath; "" marks a photo-only video.
            json.put("IsVideo", videoPath.isEmpty() ? "0" : "1");
            json.put("IsUserPlusModual", "0");
            json.put("imagesPath", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Whole seconds of a media file; 0 when it cannot be read. */
    public static long getDurationSeconds(Context context, String path) {
        // The metadata duration is in milliseconds, and integer division drops the fraction:
        // 125900 ms gives 125.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            // release runs on every path, including after the return. It is wrapped because it can
            // throw, and a failure there must not replace the returned value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void setAsRingtone(String songPath, Context context) {
        BottomRingtonePlayDialog.setRingtone(songPath, context);
    }

    /** Decrypts a theme file bundled in assets/folder (same cipher as the ffmpeg asset) into out. */
    public static void decryptAssetToFile(Context context, String name, File out, String folder) throws Exception {
        // getParentFile is null for a bare relative name, so out must name a parent directory.
        out.getParentFile().mkdirs();
        // FfmpegLoader.cipher returns the decrypted bytes, which are written in one call.
        // try-with-resources closes both streams even when decryption throws, and the exception
        // reaches the caller.
        try (InputStream in = context.getAssets().open(folder + "/" + name); FileOutputStream os = new FileOutputStream(out)) {
            os.write(FfmpegLoader.cipher(Cipher.DECRYPT_MODE, context, in));
        }
    }

    public void hideSystemUi(Activity activity) {
        // Sticky immersive mode: a swipe shows the bars briefly, and they hide again by
        // themselves. The LAYOUT flags lay the content out as if the bars were hidden, so it does
        // not shift when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // Analytics has no backend here: events are logged.
    public void onAnalyticsEvent(String name, Bundle params) {
        Log.d("Analytics", name + " " + params);
    }

    public void sendAnalyticsEvent(String name, Bundle params) {
        // Delegates to onAnalyticsEvent, so both entry points end in the same log line.
        onAnalyticsEvent(name, params);
    }

    public void deleteRecursive(File file) {
        // Children go first because File.delete fails on a non-empty directory. listFiles is null
        // for a plain file or a missing path, which ends the recursion; a failed delete is
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    // Unity writes its captures under its persistent data path, the external files dir.
    public void deleteGameCaptureFiles() {
        deleteRecursive(new File(externalDataDir, "GameCapture"));
    }

    // ParticleBundleAdapter2 applies a particle bundle through the Unity screen's load message.
    public void sendCallback(MyApplication handler, int type, String data, boolean exporting) {
        // unityPlayerActivity must be set by the Unity screen before this is called.
        unityPlayerActivity.sendLoadMessage(unityPlayerActivity, type, data, exporting);
    }

    /** Reads the device's photos into buckets, newest first, and notes the well-known buckets. */
    public void loadImageBuckets() {
        // The map is built separately and swapped in at the end, so readers of imagesByBucket
        // never see a half-filled map.
        LinkedHashMap<String, ArrayList<ImageItem>> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // A null cursor, for example when the provider is unavailable, skips the loop and leaves
        // an empty map. try-with-resources accepts a null resource.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // The indexes follow the order of the columns array: 0 is _ID, 1 is the bucket id
                // and 2 is the display name.
                String bucketId = cursor.getString(1);
                String bucketName = cursor.getString(2);
                ImageItem item = new ImageItem();
                item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                item.bucketName = bucketName;
                ArrayList<ImageItem> list = buckets.get(bucketId);
                // The first photo seen in a bucket creates that bucket's list.
                if (list == null) buckets.put(bucketId, list = new ArrayList<>());
                list.add(item);
                // Names are matched exactly and with case, so "camera" does not set
                // cameraBucketId.
                if ("Camera".equals(bucketName)) cameraBucketId = bucketId;
                else if ("WhatsApp Images".equals(bucketName)) whatsappBucketId = bucketId;
                else if ("Xender".equals(bucketName)) xenderBucketId = bucketId;
                else if ("Screenshots".equals(bucketName)) screenshotBucketId = bucketId;
                else if ("Download".equals(bucketName)) downloadBucketId = bucketId;
            }
        }
        imagesByBucket = buckets;
    }

    public LinkedHashMap<String, ArrayList<ImageItem>> getImagesByBucket() {
        return imagesByBucket;
    }

    public ArrayList<ImageItem> getImagesForBucket(String bucketId) {
        ArrayList<ImageItem> list = imagesByBucket.get(bucketId);
        // An unknown id gives a fresh empty list, so adding to it does not touch the map. A known
        // id returns the stored list itself.
        return list == null ? new ArrayList<>() : list;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String bucketId) {
        // Stores the given string as is; getSearchQuery returns it.
        searchQuery = bucketId;
    }

    public ArrayList<ImageItem> getOriginalImageList() {
        return originalImageList;
    }

    public void addOriginalImage(ImageItem item) {
        originalImageList.add(item);
    }

    /** Forgets the photos picked and cropped for the last template. */
    public void clearImageLists() {
        // Both lists are static, so this clears them for every screen that reads them.
        originalImageList.clear();
        cropPathMap.clear();
    }

    public void clearCachedData() {
        clearImageLists();
    }

    /** Applies the app language saved in LanguageActivity to a screen. */
    public void onLocaleUpdated(Activity activity) {
        String code = PrefsManager.getInstance(activity).getString("pref_key_langugage_code", "");
        // An empty code, meaning nothing was saved, leaves the current locale as it is.
        if (!code.isEmpty()) {
            Locale locale = new Locale(code);
            // Locale.setDefault is process-wide, so it also changes number and date formatting
            // elsewhere in the app.
            Locale.setDefault(locale);
            LocaleHelper.setLocale(activity.getResources(), locale);
        }
    }

    /** Home reached after a start: one more app launch (the rating prompt counts them). */
    public void setupFirstLaunch(Activity activity) {
        // Read, add one, store: with 4 saved, appLaunchCount becomes 5 and 5 is saved.
        appLaunchCount = PrefsManager.getInstance(activity).getInt("app_launch_count", 0) + 1;
        PrefsManager.getInstance(activity).putInt("app_launch_count", appLaunchCount);
    }

    /** The first-run screens are done: later starts skip language and intro. */
    public void completeFirstLaunch(Activity activity) {
        AppConfig.getInstance(activity).putString("tag_is_first_time_new", "on");
        // The Unity screen may not be open yet, so it is updated only when registered.
        if (unityPlayerActivity != null) unityPlayerActivity.isFirstLaunch = false;
    }

    /**
     * RewardWatermarkDialog's "watch video" for a premium item: shows the Unity screen's rewarded
     * ad; when it closes with the reward earned, the item (the chosen particle, or the photo story
     * template) is unlocked for good.
     */
    public void showRewardedVideo(Context context) {
        // unityPlayerActivity must be set. With no rewarded ad loaded, this only starts a load and
        // returns, so the user has to tap again once the ad is ready.
        UnityPlayerMainActivity host = unityPlayerActivity;
        if (host.rewardedInterstitialAd == null) {
            host.loadRewardedInterstitialAd();
            return;
        }
        // A pendingTemplatePath of "particle", in any case, selects the particle unlock list and
        // takes the id from selectedAudioTitle. Any other value uses the template list keyed by
        // lastChosenAudio.
        boolean particle = pendingTemplatePath.equalsIgnoreCase("particle");
        String key = particle ? "pref_key_watch_bundle_particle_ads" : "pref_key_watch_bundle_ads";
        String id = particle ? selectedAudioTitle : lastChosenAudio;
        // The handler is installed before show, so it is in place when the ad closes.
        host.rewardCallbackHandler = new RewardCallbackHandler() {
            @Override
            public void onRewarded() {
                PrefsManager prefs = PrefsManager.getInstance(context);
                String unlocked = prefs.getString(key, "");
                // Ids are joined with "?": saved "a" plus id "b" gives "a?b". An id that is
                // already saved is appended again.
                prefs.putString(key, unlocked.isEmpty() ? id : unlocked + emptyPlaceholder + id);
            }

            @Override
            public void onNotRewarded() {
            }
        };
        // Earning the reward is what the Unity screen's dismiss callback reads (isRedirectReady).
        host.rewardedInterstitialAd.show(host, reward -> host.isRewardEarned = true);
    }

    public void loadNativeAdForIntroScreen(Activity activity) {
        // Each call replaces the previous holder with a new one.
        nativeSplashAd = new SmallNativeAdHolder(activity, activity.getString(R.string.admod_native_id));
    }

    public void loadNativeAdForOnboarding(Activity activity) {
        nativeOnboardingAd = new SmallNativeAdHolder(activity, activity.getString(R.string.admod_native_id));
    }

    // A screen that found no native ready left its container here; the first ad to load fills it.
    public void loadHighFlowNativeAdForImageSelect(Activity activity) {
        // The holder is also checked for null inside the callback, since the callback reads a
        // field that is assigned only once the constructor returns.
        selectImageHighFlowAd = loadNative(activity, () -> {
            selectImageHighStatus = "1";
            if (selectImageHighFlowAd != null) show(selectImageAdContainer, selectImageHighFlowAd.getAdView());
        });
    }

    public void loadNativeAdForImageSelect(Activity activity) {
        selectImageNormalAd = loadNative(activity, () -> {
            selectImageNormalStatus = "1";
            // A high-flow ad that loads later still replaces this one, because show clears the
            // container first.
            if (selectImageNormalAd != null && !selectImageHighStatus.equals("1"))
                show(selectImageAdContainer, selectImageNormalAd.getAdView());
        });
    }

    public void loadHighFloorNativeAdForLanguage(Activity activity) {
        // The field takes the holder's view right after construction, and the callback later
        // places that view into langAdContainer.
        langHighFloorAdView = loadNative(activity, () -> {
            langNativeStatus = "1";
            show(langAdContainer, langHighFloorAdView);
        }).getAdView();
    }

    public void showSplashAd(Activity activity) {
        langNativeAdView = loadNative(activity, () -> {
            langNativeAdStatus = "1";
            // Same priority as image select: this view is shown only while the high-floor ad has
            // not loaded.
            if (!langNativeStatus.equals("1")) show(langAdContainer, langNativeAdView);
        }).getAdView();
    }

    private GalleryNativeAdHolder loadNative(Activity activity, Runnable onLoaded) {
        // Each call makes a new holder with the one native id resource. Only onAdLoaded is
        // overridden, so a failed load leaves the status and the container unchanged.
        return new GalleryNativeAdHolder(activity, activity.getString(R.string.admod_native_id), new NativeAdListener() {
            @Override
            public void onAdLoaded(AdLoadResult result) {
                onLoaded.run();
            }
        });
    }

    private static void show(ViewGroup container, View adView) {
        // A null container means no screen has left one, and a null view means nothing to show;
        // either way nothing happens.
        if (container == null || adView == null) return;
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the ad is detached from its previous container first.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        // Clearing first leaves this ad as the container's only child.
        container.removeAllViews();
        container.addView(adView);
    }

    public static MyApplication getMyApplicationInstance() {
        // Same singleton as getInstance, so it is null before onCreate.
        return getInstance();
    }
}
