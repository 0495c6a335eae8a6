package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

import ads.AdManager;
import ads.NativeAdListener;
import adunit.InterstitialAd;
import config.AppConfig;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import model.Category;
import model.ThemeItem;
import app.particle.ParticleCategoryAdapter;
import app.util.AssetFileStore;

public class UnityPlayerMainActivity extends AppCompatActivity implements  View.OnClickListener,
        IUnityPlayerLifecycleEvents{

    public RecyclerView mainRecycler, second_main;
    public RadioButton radio1, radio2, radio3;
    public ThemeItem themeItem;
    public LinearLayout bottomLayout, headerLayout,filter_effect,rvThird;
    public ConstraintLayout ok_layout, rootLayout;
    public RelativeLayout layoutRelative;
    public boolean enabled=false;
    public ArrayList<Category> arrayList = new ArrayList<>();

    public int position_recycleView = 1;
    public SeekBar seekBar;

    public int img_width = 720;
    public int img_height = 720;
    public static boolean isUnityLoaded;
    public String old_file_name = "";

    public RecyclerView recyclerViewThird;
    public ParticleCategoryAdapter adapter2;


    public boolean showAdAfterEditText;
    public int editTextType;
    public String onEditTextNextIntent;
    public AppConfig firebaseRemoteConfig;
    public InterstitialAd interstitialAd_EDTE;

    public void show_inter(Activity activity, String value, int type) {
        onEditTextNextIntent = value;
        editTextType = type;
        if (firebaseRemoteConfig.getString("inter_edit_text", "on").equalsIgnoreCase("on")) {
            // An ad shows only when the remote switch is on (default "on"), the flag is set, the
            // beginner flow is finished and the ad is loaded.
            if (showAdAfterEditText && MyApplication.isBeginnerFinished) {
                if (interstitialAd_EDTE != null && interstitialAd_EDTE.isLoaded()) {
                    AdManager.getInstance().showInterstitial(activity, interstitialAd_EDTE, new NativeAdListener() {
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

        DownloadManager.download(themeItem.getBundleUrl(), AssetFileStore.getDownloadDirectory(), fileName).build()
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
    public Activity a_current;
    public int typeLoadMsg;
    public String filter_temp;
    public boolean isExprtng;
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

    public boolean isPreviewAvailable = false;

    /**
     * Counts which of the theme's files are missing and gives each missing file an equal share of
     * the 0–100 progress bar. Only the first missing file, in the order video, preview, image,
     * bundle, is started from here.
     */
    public final void checkAndDownloadAssets() {

        int position_fileNotExist = 0;
        if (themeItem.getThemeType().equalsIgnoreCase("with_img")) {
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
        if (themeItem.getThemeType().equalsIgnoreCase("with_img")) {
//            For preview Available
            switch (position_fileNotExist) {
                case 2:
                    percentage = 75;
                    break;
                case 3:
                    percentage = 50;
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

}
