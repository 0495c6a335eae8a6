/*
 * Home screen that hosts a one-page pager, a bottom banner ad and the storage-permission flow, and
 * that also turns a theme payload in the "details" intent extra into a video creation. onCreate
 * calls findViewPager before init, because init configures the pager; when "details" is present,
 * init runs parseThemeData and schedules launchTheme five seconds later. launchTheme decrypts the
 * theme's bundles with getSigningKey and transformFile, stores its settings in fields of the
 * MyApplication singleton, and then either messages the Unity player or opens image selection.
 * onResume drives checkStoragePermission, which on success calls FfmpegLoader.start and builds the
 * banner through setupBannerAd and loadBannerAd.
 */
package com.example.musicvideophotoeditior.homedata.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.control.admob.AppOpenManager;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.firebaseCloudMesseging.notification.service.FirebaseNOtificationMessagingService;
import com.example.musicvideophotoeditior.gallray.Imagefoldergallery.activity.ImageSelectionActivity;
import com.example.musicvideophotoeditior.model.UserFeedBackModelData;
import com.example.musicvideophotoeditior.sharedata.activity.OnlyShareImageActivity;
import com.example.musicvideophotoeditior.sharedata.activity.OnlyShareTexteActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.CustomProgressBarView;
import com.example.musicvideophotoeditior.viewcustom.CustomViewPager;
import com.example.musicvideophotoeditior.viewcustom.LoadingDialognoti;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import config.AdConfig;
import config.AppConfig;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatDelegate;
import delegate.DelegateWrapper;
import app.dialog.ExitDialog;
import app.dialog.RatingDialog;
import app.dialog.UpdateDialog;
import app.home.HomeFragment;
import model.ThemeItem;
import app.util.AssetFileStore;
import app.util.FfmpegLoader;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import app.util.PrefsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Backing lists for PhotoPagerAdapter. addPage keeps titles and fragments at matching indexes,
     * and constructing a new adapter clears both.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Created in setupBannerAd, then given its unit id and size and loaded in loadBannerAd; it is
     * added to adContainer only after an ad has loaded.
     */
    public AdView bannerAdView;
    public FileUtils fileHelper;
    public CustomProgressBarView progressBar;
    public RatingDialog ratingDialog;
    public FrameLayout adContainer;
    /**
     * Set once the user has denied storage access and the system will no longer show the request.
     * While it is true, onResume skips the automatic permission check unless resumeFromSettings is
     * set.
     */
    public boolean permissionDenied = false;
    public boolean resumeFromSettings = false;
    /**
     * Set by openAppSettings. onResume turns it into resumeFromSettings, and both are cleared when
     * the check runs again.
     */
    public boolean openedSettings = false;
    public boolean fromNotification = false;
    public VideoView videoView;
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public String bannerAdId = "";
    /**
     * Guards the global layout listener in setupBannerAd so that loadBannerAd runs once. Nothing
     * in this class resets it, so one activity instance requests a banner at most once.
     */
    public boolean adLoaded = false;

    public boolean storagePermissionGranted = false;
    /**
     * Playback position in milliseconds, saved by onPause and restored with seekTo in onResume.
     */
    public int videoPosition;
    public DelegateWrapper delegateWrapper;

    public CustomViewPager viewPager;

    /**
     * Returns the media length in milliseconds by letting MediaPlayer.create open the path as a
     * Uri, and releases the player straight after reading it. It returns 0 when create gives null
     * or throws, for example for a missing file. launchTheme converts the result to whole seconds,
     * so a 185000 ms song becomes an AudioEndTime of 185.
     */
    public static int getVideoDuration(String videoPath, Context context) {
        try {
            Uri videoUri = Uri.parse(videoPath);
            MediaPlayer mediaPlayer = MediaPlayer.create(context, videoUri);

            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                return duration;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shows the update dialog only when the stored latest version is newer than the installed
     * versionName, compared part by part, for example stored "2.10" against installed "2.9". With
     * no stored value the default is the installed version, so no dialog appears. An installed
     * versionName that is not a number throws, and the catch below skips the dialog.
     */
    public final void checkAppUpdate() {
        float ver = 0.0f;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ver = Float.parseFloat(pInfo.versionName);

            String current_vcode = PrefsManager.getInstance(this).getString("pref_key_latest_app_version", "" + ver);
            if (FirebaseNOtificationMessagingService.compareVersions(current_vcode, pInfo.versionName) > 0) {
                // The only caller is init, on the path where the intent has no "details" extra, so
                // the string passed to the dialog is null there.
                new UpdateDialog(this, getIntent().getStringExtra("details")).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException ignore) {
            ignore.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the ad unit ids from string resources. Only the banner id is kept in a field, for
     * later use.
     */
    public final void loadAdIds() {
        bannerAdId = this.getString(R.string.admod_banner_id);
        String nativeAdId = this.getString(R.string.admod_native_id);
        String interstitialAdId = this.getString(R.string.admod_interstitial_id);
    }

    /**
     * Runs all of decFile through a Blowfish cipher in cipherMode and writes the result over
     * encFile. launchTheme only passes DECRYPT_MODE, so decFile is the encrypted download and
     * encFile the decrypted output. The key is the bytes of getSigningKey's string, so it depends
     * on the signing certificate. A null key string makes getBytes throw before any file is
     * opened. A wrong key or bad padding makes doFinal throw before encFile is touched.
     */
    public final void transformFile(int cipherMode, File decFile, File encFile, Context context) throws Exception {

        String token = getSigningKey(context);
        // rebuild key using SecretKeySpec
        SecretKey key = new SecretKeySpec(token.getBytes(), "Blowfish");
        Cipher dcipher;
        dcipher = Cipher.getInstance("Blowfish");
        dcipher.init(cipherMode, key);
        byte[] outBytes;
        try (FileInputStream fis = new FileInputStream(decFile)) {
            // The buffer is sized to the whole file length, so the input and the decrypted output
            // are both held in memory at once.
            byte[] inBytes = new byte[(int) decFile.length()];
            fis.read(inBytes);

            outBytes = dcipher.doFinal(inBytes);
        }
        // Opening the stream creates or truncates encFile. This happens only after doFinal has
        // succeeded.
        try (FileOutputStream fop = new FileOutputStream(encFile)) {
            // Writes bytes from the specified byte array to this file output stream
            fop.write(outBytes);
        }


    }

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner; the local
     * named widthPixels holds the display density. If adContainer has not been laid out yet, its
     * width is 0 and the full screen width is used instead. For example, 1080 px at density 2.75
     * gives 392.7, which is truncated to 392 dp.
     */
    public final AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidth = ((float) adContainer.getWidth() == 0 ? outMetrics.widthPixels : ((float) adContainer.getWidth())) / widthPixels;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);

    }

    /**
     * With WRITE_EXTERNAL_STORAGE granted, it calls FfmpegLoader.start, builds the banner and sets
     * storagePermissionGranted. Without it, closeApp chooses between a blocking dialog that offers
     * only settings or exit, and a plain runtime request with code 123 whose answer arrives in
     * onRequestPermissionsResult. onResume passes false; onRequestPermissionsResult passes true
     * after a permanent denial.
     */
    public void checkStoragePermission(final boolean closeApp) {

        String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE};

        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            FfmpegLoader.start(this);
            Logger2.debug("Permission", "All Permission Granted");
            setupBannerAd();

            // AppOpenManager.getInstance().M is called with false two seconds after a grant. The
            // settings button calls it with true just before leaving, and onCreate calls it with
            // false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppOpenManager.getInstance().M(false);

                }
            }, 2000);

            storagePermissionGranted = true;
        } else {
            if (closeApp) {
                // The dialog is not cancelable, so back or an outside tap cannot dismiss it; the
                // user must choose settings or exit.
                new AlertDialog.Builder(this, R.style.AppAlertDialog).
                        setTitle("Necessary permission")
                        .setCancelable(false)
                        .setMessage("Allow Required Permission")

                        .setPositiveButton("settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Logger2.debug("Permission", "Permission Not Granted and Open Setting");
                                AppOpenManager.getInstance().M(true);
                                openAppSettings();

                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finishAffinity closes this activity and the activities below it
                                // in the task that share its affinity.
                                ActivityCompat.finishAffinity(HomeMainActivity.this);
                            }
                        })
                        .show();
            } else {
                // Request code 123 is matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, 123);
            }

        }
    }

    /**
     * Opens the system details page for this app. openedSettings lets onResume recognise the
     * return and recheck the permission.
     */
    public final void openAppSettings() {
        openedSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * Shows or hides the banner area according to network state. When online, it creates the
     * AdView and defers loading until the container's layout pass, so getAdSize reads a real
     * width. onAdLoaded hides the shimmer placeholder and attaches the view; a failed load only
     * calls super, which leaves the shimmer showing.
     */
    public void setupBannerAd() {

        adContainer = findViewById(R.id.adContainerViewForBanner);
        adContainer.setVisibility(View.VISIBLE);
        //admob banner Ads
        if (!ThemeJsonParser.isNetworkAvailable(this)) {
            findViewById(R.id.shimmer_container_banner).setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);

        } else {
            adContainer.setVisibility(View.VISIBLE);
            bannerAdView = new AdView(this);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger2.debug("Banner", "Load Banner Ads : ");
                    findViewById(R.id.shimmer_container_banner).setVisibility(View.GONE);
                    adContainer.addView(bannerAdView);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                }
            });
            // The listener stays registered and fires on every later layout pass; the adLoaded
            // flag turns those later calls into no-ops.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Check to see if the ad has already been loaded
                            if (!adLoaded) {
                                // If the ad hasn't already been loaded, then it's safe
                                // load the ad
                                adLoaded = true;
                                loadBannerAd();
                            }
                        }
                    });
        }

    }

    /**
     * Builds the request from the "banner_navigator" config value, which defaults to "true" and is
     * compared ignoring case. "true" sends a plain request. "true_collapsible" first fixes
     * llAdContainer's height and asks for a bottom-anchored collapsible banner. Any other value,
     * such as "false", returns without loading. setupBannerAd must have created bannerAdView
     * before this runs.
     */
    public final void loadBannerAd() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        // AdConfig.isTestMode swaps in a separate unit id.
        if (AdConfig.isTestMode)
            adUnitId = "ca-app-pub-3940256099942544/2014213617";

        // The unit id and size are both set before loadAd is called. The size comes from
        // adContainer's width at this moment.
        bannerAdView.setAdUnitId(adUnitId);

        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);

        Logger2.debug("Banner", "getHeightInPixels : " + adSize.getHeightInPixels(this));
        Logger2.debug("Banner", "getHeight : " + adSize.getHeight());

        AdRequest adRequest = null;

        if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true")) {
            adRequest = new AdRequest.Builder().build();
        } else if (AppConfig.getInstance(this).getString("banner_navigator", "true").equalsIgnoreCase("true_collapsible")) {
            LinearLayout bannerContainer = findViewById(R.id.llAdContainer);

            ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
            int adHeight = adSize.getHeightInPixels(this);
            // The wrapper's height is set to the pixel height of the size returned by getAdSize,
            // so the layout reserves exactly the collapsed banner.
            layoutParams.height = adHeight;
            bannerContainer.setLayoutParams(layoutParams);

            Bundle extras = new Bundle();
            // The "collapsible" key with value "bottom" reaches the AdMob adapter as a network
            // extras bundle.
            extras.putString("collapsible", "bottom");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        if (adRequest == null)
            return;

        bannerAdView.loadAd(adRequest);
    }

    /**
     * Starts a video creation from a parsed ThemeItem. Without a live Unity activity, it only
     * restarts UnityPlayerMainActivity in a cleared task and finishes context, so context must be
     * an Activity. Otherwise it stores the theme settings in MyApplication and branches on theme
     * type, compared ignoring case. Particle, photo_story and drip each decrypt their bundles,
     * then either message Unity directly for themes that ship images or open
     * ImageSelectionActivity. Other types stop after the shared settings are stored.
     */
    public final void launchTheme(ThemeItem themeItem, Context context) {

        if (MyApplication.getInstance().unityPlayerActivity == null) {
            Intent intent = new Intent(context, UnityPlayerMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            MyApplication.getInstance().creationSourceTag = "created_video_from_notification";
            MyApplication.isCreationRunning = true;
            MyApplication.getInstance().viewMode = "h";
            MyApplication.getInstance().unityPlayerActivity.lastImagePath = themeItem.getThemeName();
            // "unlimited" becomes "50". Any other value, such as "10", is stored as the string
            // given in the theme data.
            if (themeItem.getNoOfImages().equalsIgnoreCase("unlimited"))
                MyApplication.getInstance().maxItemsPerPage = "50";
            else
                MyApplication.getInstance().maxItemsPerPage = themeItem.getNoOfImages();
            MyApplication.getInstance().unityPlayerActivity.setCreationMode("S");
            MyApplication.getInstance().pendingTemplatePath = themeItem.getThemeType();
            MyApplication.getInstance().lastSongTitle = themeItem.getSoundPath();
            // Any value other than "with_img", including "without_img", selects the without-image
            // path.
            if (themeItem.getWithImage().equalsIgnoreCase("with_img"))
                MyApplication.getInstance().pendingSearchKey = "with_img";
            else
                MyApplication.getInstance().pendingSearchKey = "without_img";

            if (themeItem.getThemeType().equalsIgnoreCase("particle")) {
                try {
                    File destTran = new File(themeItem.getTransitionPath());
                    File tranDecZip = new File(themeItem.getTransitionBundlePath());
                    File destPart = new File(themeItem.getParticlePath());
                    File partDecZip = new File(themeItem.getParticleBundlePath());
                    // Both encrypted downloads must exist. If either is missing, a toast is shown
                    // and nothing is decrypted or launched.
                    if (destTran.exists() && destPart.exists()) {

                        // The transition bundle is decrypted before the particle bundle. If the
                        // first one throws, the outer catch clears isCreationRunning and the
                        // second is never written.
                        transformFile(Cipher.DECRYPT_MODE, destTran, tranDecZip, context);
                        transformFile(Cipher.DECRYPT_MODE, destPart, partDecZip, context);
                        MyApplication.getInstance().isSongSelected = true;
                        JSONObject jsonObject = new JSONObject();

                        try {

                            jsonObject.put("TransitionBundlePath", themeItem.getTransitionBundlePath());
                            jsonObject.put("TransitionPrefabName", themeItem.getTransitionPrefab());
                            jsonObject.put("ParticleBundlePath", themeItem.getParticleBundlePath());
                            jsonObject.put("PrefabName", themeItem.getParticlePrefab());
                            // The song's own length sets AudioEndTime, so the audio runs from 0 to
                            // the end of the song, in seconds.
                            int videoDuration = getVideoDuration(themeItem.getSoundPath(), context);
                            long videoDurationInSeconds = TimeUnit.MILLISECONDS.toSeconds(videoDuration);

                            jsonObject.put("SongPath", themeItem.getSoundPath());
                            jsonObject.put("FilterBundlePath", "");
                            jsonObject.put("FilterPrefabName", "");
                            jsonObject.put("AudioStartTime", "0");
                            jsonObject.put("AudioEndTime", videoDurationInSeconds);
                            jsonObject.put("CurrentSize", "0");
                            jsonObject.put("VideoPath", "");
                            jsonObject.put("videoStartPosition", "0");
                            jsonObject.put("videoEndPosition", "10000");
                            jsonObject.put("IsVideo", "0");
                            jsonObject.put("IsUserPlusModual", "0");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // toString takes a snapshot here. The imagesPath array added below for
                        // themes with images is therefore absent from unityDataJson and appears
                        // only in the message sent to Unity.
                        MyApplication.getInstance().unityDataJson = jsonObject.toString();

                        if (themeItem.getWithImage().equalsIgnoreCase("with_img")) {

                            try {
                                // The images archive is extracted into the shared images folder. A
                                // failure shows a toast and returns before anything is sent to
                                // Unity.
                                FileUtils.unzip(new File(themeItem.getImagesZipPath()), new File(themeItem.getImagesFolderPath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Images are read from a subfolder named after the GameObject name.
                            // listFiles returns null if that folder is absent, and the loop's
                            // exception then reaches the outer catch, which clears
                            // isCreationRunning and shows the toast. The array follows whatever
                            // order listFiles returns.
                            File tempImagePath = new File(themeItem.getImagesFolderPath() + File.separator + themeItem.getGameObjectName());
                            File[] imagesFile = tempImagePath.listFiles();
                            JSONArray jsonArray = new JSONArray();
                            for (File file : imagesFile) {
                                String imagePAth = file.getAbsolutePath();
                                jsonArray.put(imagePAth);
                            }
                            MyApplication.getInstance().selectedSongsJson = jsonArray;

                            try {

                                jsonObject.put("imagesPath", jsonArray);
                                // The JSON string goes to the "LoadWholeData" method of the Unity
                                // "TemplateLoader" object. Afterwards the activity registered as
                                // MyApplication.homeActivity is finished.
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Without bundled images, the user picks them. ImageSelectionActivity
                            // receives the image count and the slideshow flag, and this activity
                            // stays open.
                            context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage)
                                    .putExtra("isSlideShow", true));
                        }


                    } else {
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.isCreationRunning = false;
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } else if (themeItem.getThemeType().equalsIgnoreCase("photo_story")) {

                try {
                    File encPhotoFile = new File(themeItem.getBundlePath());
                    if (encPhotoFile.exists()) {

                        File DecPhotoFile = new File(themeItem.getDecryptedBundlePath());

                        transformFile(Cipher.DECRYPT_MODE, encPhotoFile, DecPhotoFile, context);
                        // isSongSelected is true only on the particle path; photo_story and drip
                        // set it to false.
                        MyApplication.getInstance().isSongSelected = false;

                        // The photo story settings form one "?"-separated string: decrypted bundle
                        // path, GameObject name, sound path, a fixed "1" and the image count. An
                        // example is "b.unity3d?Hearts?song.mp3?1?50".
                        MyApplication.getInstance().unityDataJson = themeItem.getDecryptedBundlePath() + "?" + themeItem.getGameObjectName() + "?" + themeItem.getSoundPath() + "?" + "1" + "?" + MyApplication.getInstance().maxItemsPerPage;

                        if (themeItem.getWithImage().equalsIgnoreCase("with_img")) {
                            // The string goes to "LoadThemeFromStorage" on the Unity
                            // "LoadSlideshowBundle" object, and the home activity is then
                            // finished, as in the particle path.
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().unityDataJson);
                            try {
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
                        }
                    } else {
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.isCreationRunning = false;
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } else if (themeItem.getThemeType().equalsIgnoreCase("drip")) {

                // Unlike the other two types, a missing drip bundle ends the method with no toast,
                // and the existence check sits outside any try.
                File dripZipFile = new File(themeItem.getBundlePath());

                if (dripZipFile.exists()) {
                    File dripTempZipFile = new File(themeItem.getDecryptedBundlePath());

                    try {
                        // A decryption failure clears isCreationRunning, shows the toast and stops
                        // before any of the state below changes.
                        transformFile(Cipher.DECRYPT_MODE, dripZipFile, dripTempZipFile, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyApplication.isCreationRunning = false;
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MyApplication.getInstance().isSongSelected = false;
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // The drip settings go to Unity as JSON with the decrypted bundle path,
                        // the prefab name taken from the GameObject name, and the song path.
                        jsonObject.put("DripBundlePath", themeItem.getDecryptedBundlePath());
                        jsonObject.put("DripPrefabName", themeItem.getGameObjectName());
                        jsonObject.put("SongPath", themeItem.getSoundPath());
                        MyApplication.getInstance().unityDataJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both image lists are split on MyApplication.emptyPlaceholder. The backslash
                    // prefix makes the regular expression treat the separator's first character
                    // literally, so for a one-character separator S, "aSbSc" gives three names.
                    MyApplication.getInstance().effectNamesA = themeItem.getDripImages().split("\\" + MyApplication.emptyPlaceholder);
                    MyApplication.getInstance().effectNamesB = themeItem.getRemoveImages().split("\\" + MyApplication.emptyPlaceholder);


                    if (themeItem.getWithImage().equalsIgnoreCase("with_img")) {
                        UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().unityDataJson);
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                .putExtra("NoOfImages", MyApplication.getInstance().maxItemsPerPage).putExtra("isSlideShow", true));
                    }
                }
            }
        }
    }

    /**
     * Hashes each signing certificate with SHA-1 and Base64-encodes the digest; with several
     * signatures, the last one wins. Flag 0 is Base64.DEFAULT, which appends a newline, so the
     * 20-byte digest becomes 28 characters plus that newline: 29 bytes of key for transformFile.
     * Any exception returns null.
     */
    public String getSigningKey(Context mcontext) {

        String key = "";
        try {
            PackageInfo info = mcontext.getPackageManager().getPackageInfo(
                    mcontext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Builds a ThemeItem from the theme JSON, working out where each downloadable part lives on
     * local storage and whether all of them are already present. Only model "video" gets media
     * fields, per-type paths and the downloaded flag. Other models read only "text" or "image_url"
     * for text and image themes. A missing required key, or a name rejected by pathInsideDir,
     * throws JSONException, and the method then returns null.
     */
    public final ThemeItem parseThemeData(String themedata) {

        try {

            FileUtils fileUtils = new FileUtils();
            // The four folders come from FileUtils: sounds go in the temp theme folder, image
            // archives in the zip folder, encrypted bundles in the bundle folder, and decrypted
            // bundles in the decrypted folder.
            String tempThemePath = new File(fileUtils.getThemeTempDir()).getAbsolutePath();
            String tempExtractedPath = fileUtils.getImagesZipDir();
            String decBundlePath = fileUtils.getBundleDir();
            String decUnityPath = fileUtils.getDecryptedBundleDir();


            JSONObject jsonObject = new JSONObject(themedata);

            ThemeItem themeItem = new ThemeItem();


            themeItem.setThemeType(jsonObject.getString("theme_type"));

            themeItem.setModel(jsonObject.getString("model"));

            if (jsonObject.getString("model").equals("video")) {

                themeItem.setThemeName(jsonObject.getString("Theme_Name"));
                themeItem.setThumbnailUrl(jsonObject.getString("Thumnail_Small"));
                themeItem.setGameObjectName(jsonObject.getString("GameobjectName"));

                if (jsonObject.has("with_img"))
                    themeItem.setWithImage(jsonObject.getString("with_img"));

                if (jsonObject.has("no_of_img"))
                    themeItem.setNoOfImages(jsonObject.getString("no_of_img"));

                // Theme types are matched case-sensitively here, while launchTheme compares them
                // ignoring case. An unknown type leaves only the common fields set.
                switch (themeItem.getThemeType()) {
                    case "particle":
                        themeItem.setSoundUrl(jsonObject.getString("Sound_File"));
                        // The local sound path is the temp theme folder plus the file name taken
                        // from the Sound_File URL.
                        themeItem.setSoundPath(tempThemePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));

                        // For particle themes, "with_img" is read with getString even though it is
                        // optional above. A particle payload without that key therefore throws,
                        // and the whole parse returns null.
                        if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                            themeItem.setWithImageFlag("1");
                        } else {
                            themeItem.setWithImageFlag("0");
                        }

                        if (jsonObject.has("tran_path")) {
                            String tran_pref = jsonObject.getString("tran_pref");
                            themeItem.setTransitionPrefab(tran_pref.trim());
                            String tran_path = jsonObject.getString("tran_path");

                            themeItem.setTransitionUrl(tran_path);
                            Logger2.trace("tran_path", " ::: " + tran_path);
                            // The file name is the text after the last "/", so ".../tr/heart.zip"
                            // gives "heart.zip", which is stored under the transition asset
                            // folder.
                            String fileName = tran_path.substring(tran_path.lastIndexOf("/") + 1);
                            Logger2.trace("FILENAME", " tran_path : " + fileName);

                            themeItem.setTransitionPath(AssetFileStore.getTransecationDir() + File.separator + fileName);

                            // The decrypted transition bundle is the trimmed prefab name plus
                            // ".unity3d" inside the transition data folder. pathInsideDir throws
                            // if that name would lead outside the folder.
                            themeItem.setTransitionBundlePath(pathInsideDir(String.valueOf(AssetFileStore.getTransecationDataDir(this)), tran_pref.trim() + ".unity3d"));
                        }

                        if (jsonObject.has("particle_path")) {
                            String part_pref = jsonObject.getString("particle_pref");
                            themeItem.setParticlePrefab(part_pref.trim());
                            String particle_path = jsonObject.getString("particle_path");

                            themeItem.setParticleUrl(particle_path);
                            String fileName = particle_path.substring(particle_path.lastIndexOf("/") + 1);

                            themeItem.setParticlePath(AssetFileStore.getParticlesDir() + File.separator + fileName);
                            themeItem.setParticleBundlePath(pathInsideDir(String.valueOf(AssetFileStore.getPartDataDir(this)), part_pref.trim() + ".unity3d"));
                        }

                        if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                            themeItem.setImagesZipUrl(jsonObject.getString("Theme_Bundle"));
                            String url = jsonObject.getString("Theme_Bundle");
                            // With images, Theme_Bundle is the images archive. Its URL file name
                            // also sets the bundle path, and the zip path is built under the zip
                            // folder.
                            themeItem.setBundlePath(decBundlePath + File.separator + url.substring(url.lastIndexOf("/") + 1));

                            themeItem.setImagesFolderPath(fileUtils.getImagesExtractDir());
                            // This call only validates: it throws when the GameObject name would
                            // resolve outside the images folder, and its returned path is
                            // discarded.
                            pathInsideDir(String.valueOf(themeItem.getImagesFolderPath()), themeItem.getGameObjectName());
                            themeItem.setImagesZipPath(tempExtractedPath + File.separator + MyApplication.getFileNameFromPath(themeItem.getImagesZipUrl()));
                        }
                        break;
                    case "photo_story":
                        themeItem.setThemeBundleUrl(jsonObject.getString("Theme_Bundle"));
                        themeItem.setSoundUrl(jsonObject.getString("Sound_File"));
                        themeItem.setSoundPath(tempThemePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));
                        String url1 = jsonObject.getString("Theme_Bundle");
                        themeItem.setBundlePath(decBundlePath + File.separator + url1.substring(url1.lastIndexOf("/") + 1));
                        // The decrypted bundle is named after the GameObject name, so two themes
                        // with the same object name share one decrypted file.
                        themeItem.setDecryptedBundlePath(pathInsideDir(String.valueOf(decUnityPath), themeItem.getGameObjectName() + ".unity3d"));
                        break;
                    case "drip":
                        themeItem.setSoundUrl(jsonObject.getString("Sound_File"));
                        themeItem.setSoundPath(tempThemePath + File.separator + MyApplication.getFileNameFromPath(jsonObject.getString("Sound_File")));
                        if (jsonObject.has("drip_img"))
                            themeItem.setDripImages(jsonObject.getString("drip_img"));

                        if (jsonObject.has("remove_image")) {
                            String removeImage = jsonObject.getString("remove_image");
                            themeItem.setRemoveImages(removeImage);
                            themeItem.setRemoveImages(removeImage);
                        }

                        themeItem.setThemeBundleUrl(jsonObject.getString("Theme_Bundle"));
                        String url2 = jsonObject.getString("Theme_Bundle");
                        themeItem.setBundlePath(decBundlePath + File.separator + url2.substring(url2.lastIndexOf("/") + 1));
                        themeItem.setDecryptedBundlePath(pathInsideDir(String.valueOf(decUnityPath), themeItem.getGameObjectName() + ".unity3d"));
                        break;
                }

                // Downloaded means every needed local file exists. For particle themes, that is
                // the sound, transition and particle files, plus the images archive for themes
                // that ship images. Any exception while checking counts as not downloaded.
                if (themeItem.getThemeType().equals("particle")) {
                    if (themeItem.getWithImage().equalsIgnoreCase("with_img")) {
                        try {
                            if (new File(themeItem.getSoundPath()).exists() && (new File(themeItem.getImagesZipPath()).exists()) && (new File(themeItem.getTransitionPath()).exists()) && (new File(themeItem.getParticlePath()).exists())) {
                                themeItem.setDownloaded(true);
                            } else
                                themeItem.setDownloaded(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            themeItem.setDownloaded(false);
                        }
                    } else {
                        try {
                            if (new File(themeItem.getSoundPath()).exists() && (new File(themeItem.getTransitionPath()).exists()) && (new File(themeItem.getParticlePath()).exists())) {
                                themeItem.setDownloaded(true);
                            } else
                                themeItem.setDownloaded(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            themeItem.setDownloaded(false);
                        }
                    }
                } else if (themeItem.getThemeType().equals("photo_story")) {
                    try {
                        // Photo stories and drips need only the encrypted bundle and the sound
                        // file.
                        if (new File(themeItem.getBundlePath()).exists() && (new File(themeItem.getSoundPath()).exists())) {
                            themeItem.setDownloaded(true);
                        } else
                            themeItem.setDownloaded(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        themeItem.setDownloaded(false);
                    }

                } else if (themeItem.getThemeType().equals("drip"))
                    try {
                        if (new File(themeItem.getBundlePath()).exists() && (new File(themeItem.getSoundPath()).exists())) {
                            themeItem.setDownloaded(true);
                        } else
                            themeItem.setDownloaded(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        themeItem.setDownloaded(false);
                    }
            } else if (themeItem.getThemeType().equals("text")) {
                if (jsonObject.has("text")) {
                    themeItem.setText(jsonObject.getString("text"));
                }
            } else if (themeItem.getThemeType().equals("image")) {
                if (jsonObject.has("image_url")) {
                    themeItem.setImageUrl(jsonObject.getString("image_url"));
                }
            }
            return themeItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves baseDir and baseDir/name to canonical paths and throws JSONException unless the
     * target lies strictly below the base, so a name such as "../x" is rejected. Appending the
     * separator before startsWith stops a sibling folder whose name merely begins with the base
     * folder's name from passing. On success, it returns the plain joined path, not the canonical
     * one.
     */
    private static String pathInsideDir(String baseDir, String name) throws JSONException {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new JSONException("Invalid file name: " + name);
            }
        } catch (IOException e) {
            throw new JSONException("Invalid file name: " + name);
        }
        return baseDir + File.separator + name;
    }

    /**
     * Installs a fresh adapter holding the single "PHOTO" page with a HomeFragment. Because the
     * adapter constructor clears the shared lists, calling this again does not duplicate pages.
     */
    public final void setPagerAdapter(ViewPager viewPaper) {

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addPage("PHOTO", HomeFragment.newInstance());
        viewPaper.setAdapter(pagerAdapter);

    }


    /**
     * Must run after findViewPager, because it configures viewPager at the end. With a "details"
     * extra, it routes the theme: video models get a loading dialog and a delayed launch, and text
     * and image themes open the matching share screen. Without that extra, it checks for an app
     * update once per process, using MyApplication.isPlayingAudio as the once-only flag.
     */
    public final void init() {
        fileHelper = new FileUtils();
        progressBar = new CustomProgressBarView(this);
        progressBar.setCancelable(false);

        LoadingDialognoti loadingDialog = new LoadingDialognoti(this);
        if (this.getIntent().hasExtra("details")) {
            ThemeItem themeItem;
            try {
                themeItem = parseThemeData(getIntent().getStringExtra("details"));

                if (themeItem != null && themeItem.getModel().equals("video")) {
                    loadingDialog.startLoadingDialog();
                    // The theme launches after a fixed 5-second wait, and only if all its files
                    // are present by then (the splash may still be downloading them). The dialog is
                    // not dismissed once the activity is finishing, so it is not touched after the
                    // window has gone.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The dismissal is skipped once the activity is finishing, so the
                            // dialog is not touched after its window has gone.
                            if (!isFinishing()) {
                                loadingDialog.dismisDialog();
                            }
                            // The payload is parsed again so that isDownloaded reflects the files
                            // present after the wait. The launch itself uses the item parsed
                            // earlier, which has the same paths.
                            if (parseThemeData(getIntent().getStringExtra("details")).isDownloaded()) {
                                launchTheme(themeItem, HomeMainActivity.this);
                            }
                        }
                    }, 5000);
                } else if (themeItem.getThemeType().equalsIgnoreCase("text")) {
                    Intent textIntent = new Intent(this, OnlyShareTexteActivity.class);
                    textIntent.putExtra("text", themeItem.getText());
                    startActivity(textIntent);
                } else if (themeItem.getThemeType().equalsIgnoreCase("image")) {
                    Intent textIntent = new Intent(this, OnlyShareImageActivity.class);
                    textIntent.putExtra("imageUri", themeItem.getImageUrl());
                    startActivity(textIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //check only app open first time
            if (!MyApplication.getInstance().isPlayingAudio) {
                MyApplication.getInstance().isPlayingAudio = true;
                checkAppUpdate();
            }

        }

        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);

        this.initPager();

    }

    /**
     * Each click adds one to MyApplication.remainingAdDelay, the same counter that onBackPressed
     * increments.
     */
    @Override
    public void onClick(View v) {
        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
    }

    /**
     * Lazily wraps the framework delegate in DelegateWrapper once, and returns that same wrapper
     * to every later caller, including AppCompatActivity's own lifecycle code.
     */
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegateWrapper == null) {
            delegateWrapper = new DelegateWrapper(super.getDelegate());
        }
        return delegateWrapper;
    }

    /**
     * Handles request 1001, whose data carries AccountManager.KEY_ACCOUNT_NAME. The account name
     * is saved as the email preference and attached to the pending feedback in MyApplication. That
     * feedback is then written to Firebase Realtime Database under lastSavedVideoPath and a
     * timestamp. A result other than RESULT_OK is ignored, and a missing pending feedback gives an
     * error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                String mEmail = null;
                try {
                    mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    // If reading the extra fails, mEmail stays null and the feedback is still sent
                    // with a null email.
                    PrefsManager.getInstance(this).putString("pref_key_email_id", mEmail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (MyApplication.getInstance().feedbackModel != null) {
                        UserFeedBackModelData modelData = MyApplication.getInstance().feedbackModel;
                        modelData.setEmail(mEmail);

                        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

                        String currentDateTimeString = "not_found";
                        try {
                            // The key is the current time as day:month:year hours:minutes:seconds
                            // with an AM/PM marker, or "not_found" if formatting fails. Two writes
                            // in the same second share a key, because setValue replaces what is
                            // stored at the path.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
                            currentDateTimeString = simpleDateFormat.format(new Date());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The write is asynchronous; the success and failure listeners only
                            // show a toast.
                            reference.child(MyApplication.getInstance().lastSavedVideoPath)
                                    .child(currentDateTimeString)
                                    .setValue(modelData)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void documentReference) {
                                            Toast.makeText(HomeMainActivity.this, "Your Experience successfully send.", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {

                                            Toast.makeText(HomeMainActivity.this, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(this, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Back never finishes the activity directly; it always shows a dialog. Until "rating_submit"
     * is "1", RatingDialog appears only when the remote switch is "on" and appLaunchCount exactly
     * equals the configured counter, which defaults to 3. With the defaults, launch count 3 shows
     * the rating dialog, and counts 2 or 4 show ExitDialog.
     */
    @Override
    public void onBackPressed() {

        MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

        if (!PrefsManager.getInstance(this).getString("rating_submit", "0").equalsIgnoreCase("1")) {
            Logger2.trace("HomeActRat", "ON ==> " + AppConfig.getInstance(this).getString("tag_beely_home_backpress_rating_on_off", "on"));
            Logger2.trace("HomeActRat", "COUN ==> " + AppConfig.getInstance(this).getString("tag_beely_home_backpress_rating_counter", "3"));
            Logger2.trace("HomeActRat", "STA ==> " + MyApplication.getInstance().appLaunchCount);
            // A counter value that is not a number makes parseInt throw from this line.
            if (AppConfig.getInstance(this).getString("tag_beely_home_backpress_rating_on_off", "on").equalsIgnoreCase("on") && MyApplication.getInstance().appLaunchCount == Integer.parseInt(AppConfig.getInstance(this).getString("tag_beely_home_backpress_rating_counter", "3"))) {
                ratingDialog = new RatingDialog(HomeMainActivity.this, 2);
                ratingDialog.show();
            } else {
                new ExitDialog(HomeMainActivity.this).show();
            }
        } else {
            new ExitDialog(HomeMainActivity.this).show();
        }


    }


    /**
     * Sets up the home screen and shared application state. It expects MyApplication's
     * unityPlayerActivity to exist, because it writes that activity's flags at once. Setting
     * MyApplication.homeActivity lets launchTheme finish this screen later, and findViewPager must
     * run before init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        MyApplication.getInstance().unityPlayerActivity.adLoading = false;
        MyApplication.getInstance().unityPlayerActivity.isPlaybackPaused = false;


        adContainer = findViewById(R.id.adContainerViewForBanner);

        // When offline, the shimmer placeholder and the container are hidden at once;
        // setupBannerAd repeats the same check when permission is granted.
        if (!ThemeJsonParser.isNetworkAvailable(this)) {
            Logger2.debug("HomeBanner", "No Internet Connection");
            findViewById(R.id.shimmer_container_banner).setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }

        AppOpenManager.getInstance().M(false);

        if (MyApplication.getInstance().unityPlayerActivity != null)
            MyApplication.getInstance().unityPlayerActivity.categoriesLoaded = true;

        // First-launch work runs as setupFirstLaunch followed by completeFirstLaunch, only while
        // the Unity activity reports isFirstLaunch.
        if (MyApplication.getInstance().unityPlayerActivity.isFirstLaunch) {
            MyApplication.getInstance().setupFirstLaunch(this);
            MyApplication.getInstance().completeFirstLaunch(this);
        }

        AndroidPluginClass.pendingAd = null;

        AppConfig.getInstance(this).putString("tag_back_from_policy", "no");

        // Records the "isNotificationAccess" extra, which is false when absent.
        fromNotification = getIntent().getBooleanExtra("isNotificationAccess", false);

        MyApplication.getInstance().appStartCount = "1";
        MyApplication.getInstance().isNativeLoadingFlag = false;
        MyApplication.homeActivity = this;

        loadAdIds();
        Logger2.debug("InAppPur", "Sub Activie : " + AppConfig.getInstance(this).getString("tag_beely_sub_active", "0"));

        this.findViewPager();
        this.init();

        // A rewarded interstitial is preloaded through the Unity activity only when
        // rewardedIntOrVideoFlag is 0.
        if (MyApplication.getInstance().rewardedIntOrVideoFlag == 0)
            MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitialAd();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Pauses the video and saves its position so that onResume can seek back to it; exceptions are
     * logged and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (videoView != null) {
                videoView.pause();

                videoPosition = videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Answers request 123. On a grant, it sets the flag and calls FfmpegLoader.start; the banner
     * is built by the check in the onResume that follows. On a denial with no rationale to show,
     * which the system reports after "don't ask again", it sets permissionDenied to stop automatic
     * requests and shows the blocking settings-or-exit dialog. A plain denial changes nothing, so
     * the next onResume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
                FfmpegLoader.start(this);
            } else if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                permissionDenied = true;
                checkStoragePermission(true);
            }

        }
    }


    /**
     * From API 23, storage is a runtime permission, so each resume rechecks it unless it was
     * permanently denied and settings have not been reopened. Older versions grant it at install,
     * so the banner and FfmpegLoader.start run directly.
     */
    @Override
    public void onResume() {

        super.onResume();
        Logger2.debug("Permission", "isSplashAdsClose : " + MyApplication.getInstance().isStartupDone);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!permissionDenied || resumeFromSettings) {
                resumeFromSettings = false;
                openedSettings = false;
                checkStoragePermission(false);

            }
        } else {
            setupBannerAd();
            storagePermissionGranted = true;
            FfmpegLoader.start(this);
        }


        // Once settings have been opened, this marks the state so that a later resume runs the
        // check despite permissionDenied; the check clears both flags when it runs.
        if (openedSettings) {
            resumeFromSettings = true;
        }

        // isSplashEnabled is a one-shot flag: the first resume after it is set just clears it.
        if (MyApplication.getInstance().isSplashEnabled) {
            MyApplication.getInstance().isSplashEnabled = false;
        } else {
            if (MyApplication.getInstance().unityPlayerActivity != null) {
            }
        }

        // Restarts the video from the position saved in onPause.
        try {
            if (videoView != null) {
                videoView.seekTo(videoPosition);
                videoView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls MyApplication.hideSystemUi each time the window regains focus, for example after a
     * dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Casts the layout's viewPager to CustomViewPager. init uses this field, so onCreate calls
     * this method first.
     */
    public final void findViewPager() {

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);

    }

    public final void initPager() {
        this.setPagerAdapter(viewPager);
    }

    /**
     * Serves pages from the activity's fragments and titles lists, so getCount, getPageTitle and
     * getItem agree on each index as long as pages are added only through addPage. The constructor
     * empties both lists, so pages must be added after construction and before the adapter is set
     * on the pager.
     */
    public class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.clear();
            titles.clear();
        }


        public void addPage(String title, Fragment object) {
            fragments.add(object);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
