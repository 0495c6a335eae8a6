package com.example.musicvideophotoeditior.unity.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import app.particle.CategoryAdapter;
import util.AppLog;
import util.DownloadTask;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

import config.AppConfig;
import model.BundleInfo;
import model.ThemeItem;
import ads.AdManager;
import ads.NativeAdListener;
import interstitial.InterstitialAd;

/**
 * Activity that hosts the Unity player. It downloads theme files with progress reporting and
 * passes the chosen song to Unity scenes, sometimes behind an interstitial.
 */
public class UnityPlayerMainActivity extends AppCompatActivity implements View.OnClickListener, IUnityPlayerLifecycleEvents {

    public static boolean initialized;

    public String clickAction;
    public String lastSelectedSongId;

    public long lastAdShownTime, lastAdRequestTime;
    public int actionCode;
    public Activity clickedActivity;
    public AppConfig remoteConfig;

    public ThemeItem appConfig;
    public boolean adAllowed = false;
    public boolean enabled = false;
    public boolean exportInProgress = false;
    public boolean fromResumeAd;
    public boolean processing = false;
    public boolean isPreviewReady = false;
    public InterstitialAd chooseSongInterstitial;
    public DownloadTask downloadTask;

    public UnityPlayer unityPlayer;
    public SeekBar seekBar;
    public RadioButton firstRadioButton;
    public RadioButton secondRadioButton;
    public RadioButton thirdRadioButton;
    public ConstraintLayout rootLayout;
    public ConstraintLayout containerLayout;
    public CategoryAdapter categoryAdapter;
    public RecyclerView themeRecyclerView;
    public RecyclerView categoryRecyclerView;
    public LinearLayout toolbarLayout;
    public LinearLayout bottomLayout;
    public LinearLayout themeLayout;
    public LinearLayout musicLayout;
    public LinearLayout durationLayout;
    public LinearLayout qualityLayout;
    public LinearLayout exportLayout;
    public TextView titleText;
    public ArrayList<BundleInfo> bundleList = new ArrayList<>();
    public String currentPath = "";
    public int selectedOption = 1;
    public int selectedPosition = 0;
    public String selectedValue = "1";
    public int videoResolution = 720;
    public String outputPath = "";

    /**
     * Downloads the file at appConfig's download URL into the task directory, named after the
     * URL's file name. When done, it checks the asset file and either hands off to updateListAt or
     * marks the item downloaded.
     */
    public final void prepareOutputAfterAd(final int maxProgress) {
        DownloadManager.newRequest(appConfig.getDownloadUrl(), downloadTask.getDirectory(), MyApplication.getFileNameFromPath(appConfig.getDownloadUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {}
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {}
                })
                .setOnCancelListener(new OnCancelListener() {})
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Downloaded share scaled to maxProgress
                        long progressValue = progress.currentBytes * maxProgress / progress.totalBytes;
                        setLastTapTime(UnityPlayerMainActivity.this, progressValue);
                        appConfig.setProgress((int) progressValue);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // A missing asset file means another step is needed, and the same
                        // maxProgress is passed on. Only an existing asset file ends the download
                        // in the downloaded state.
                        if (!new File(appConfig.getAssetPath()).exists()) {
                            updateListAt(UnityPlayerMainActivity.this, maxProgress);
                        } else {
                            appConfig.setDownloading(false);
                            appConfig.setDownloaded(true);
                        }
                    }

                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        // A failed download clears both flags, so the item reads as neither
                        // downloading nor downloaded.
                        appConfig.setDownloading(false);
                        appConfig.setDownloaded(false);
                    }
                });
    }

    /**
     * Downloads the same URL as prepareOutputAfterAd. On completion it walks a fixed list of
     * required files and stops at the first one that is missing.
     */
    public final void prepareVideoAfterAd(final int maxProgress) {
        DownloadManager.newRequest(appConfig.getDownloadUrl(), downloadTask.getDirectory(), MyApplication.getFileNameFromPath(appConfig.getDownloadUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {}
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {}
                })
                .setOnCancelListener(new OnCancelListener() {})
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Downloaded share scaled to maxProgress
                        long progressValue = progress.currentBytes * maxProgress / progress.totalBytes;
                        setLastTapTime(UnityPlayerMainActivity.this, progressValue);
                        appConfig.setProgress((int) progressValue);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Fetches the next missing file, or marks the item as downloaded
                        if (isPreviewReady) {
                            // The check order is preview, thumb, bundle, and the first missing
                            // file decides which refresh method runs. When isPreviewReady is false
                            // the preview file is not checked at all.
                            if (!new File(appConfig.getPreviewPath()).exists()) {
                                refreshItemAt(UnityPlayerMainActivity.this, maxProgress);
                            } else if (!new File(appConfig.getThumbPath()).exists()) {
                                refreshPageAt(UnityPlayerMainActivity.this, maxProgress);
                            } else if (!new File(appConfig.getBundlePath()).exists()) {
                                refreshIconAt(UnityPlayerMainActivity.this, maxProgress);
                            } else {
                                // Reached only when every checked file exists on disk.
                                appConfig.setDownloading(false);
                                appConfig.setDownloaded(true);
                            }
                        } else if (!new File(appConfig.getThumbPath()).exists()) {
                            refreshPageAt(UnityPlayerMainActivity.this, maxProgress);
                        } else if (!new File(appConfig.getBundlePath()).exists()) {
                            refreshIconAt(UnityPlayerMainActivity.this, maxProgress);
                        } else {
                            appConfig.setDownloading(false);
                            appConfig.setDownloaded(true);
                        }
                    }

                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        // A failure at any step leaves the item not downloading and not
                        // downloaded. The files already fetched are left in place.
                        appConfig.setDownloading(false);
                        appConfig.setDownloaded(false);
                    }
                });
    }

    // Sends the chosen song to Unity, after the interstitial when one is ready.
    public void showAdThenSendSelectedSong(Activity activity, String action, String songPath, long startTime, long endTime, int option) {
        // The arguments are kept in fields so the ad-dismiss callback can read them later. Going
        // by the assignments, lastAdRequestTime holds startTime and lastAdShownTime holds endTime.
        clickedActivity = activity;
        clickAction = action;
        lastSelectedSongId = songPath;
        // These fields are overwritten on every call. A second call made before the ad is
        // dismissed changes the values the dismiss handler will send.
        lastAdShownTime = endTime;
        AppLog.log("ThemeClick", "ShowIntAdForHomeScreen : " + clickAction);
        lastAdRequestTime = startTime;
        actionCode = option;

        // The interstitial is skipped when the remote switch is not "on", when fromResumeAd is
        // false, when the app-wide display flag is off, or when no loaded ad is ready. A missing
        // config key counts as "on" because of the default value.
        if (!remoteConfig.getString("inter_choose_song_on_off", "on").equalsIgnoreCase("on")
                || !fromResumeAd
                || !MyApplication.isIntDisplay
                || chooseSongInterstitial == null
                || !chooseSongInterstitial.isReady()) {
            // Re-arms fromResumeAd after a call without an ad. The dismiss handler clears it
            // again, so the interstitial can show on at most every other call.
            if (!fromResumeAd) {
                fromResumeAd = true;
            }

            // Only the "SelectSongForVideo" action (case-insensitive) does anything. Any other
            // action returns without messaging Unity or finishing the activity.
            if (action.equalsIgnoreCase("SelectSongForVideo")) {
                MyApplication.getInstance().isExportDone = false;

                // Only options 0 to 3 are handled. Any other value sends nothing to Unity and
                // leaves the activity open.
                if (option == 0) {
                    // In this switch the "m" case sends the same message as the default case, just
                    // without logging. Options 1 to 3 have no "m" case and send it through their
                    // else branch.
                    switch (MyApplication.getInstance().viewMode) {
                        case "g":
                            // Options 0 to 2 send "path?0?start", with startTime in the last slot.
                            // For example, songPath "a.mp3" and startTime 5 give "a.mp3?0?5".
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            break;

                        case "m":
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            break;

                        case "S":
                            // Story mode resets these app-wide values before the message is sent.
                            // Their values must follow the same slots as the message string.
                            MyApplication.getInstance().lastSplashTime = 0;
                            MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                            // The template check is case-insensitive. "particle" routes the path
                            // to the SelectMusic object; anything else routes it to
                            // Slideshow_Audio.
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            } else {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            // Story mode uses soundButtonManage, while grid mode uses
                            // GridsoundButtonManage. Only story mode records the song path in
                            // unityLoadingPath.
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            break;

                        default:
                            AppLog.print("SOUND", "ViDEOMODEL" + lastSelectedSongId);
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                            break;
                    }

                    // The calling activity is finished only after its messages have been sent to
                    // Unity.
                    activity.finish();
                } else if (option == 1) {
                    // Option 1 routes the same way as option 0, but through an if-chain on
                    // viewMode, so every mode other than "g" or "S" goes to SelectMusic.
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        MyApplication.getInstance().lastSplashTime = 0;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            AppLog.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        } else {
                            AppLog.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                    }

                    activity.finish();
                } else if (option == 2) {
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        MyApplication.getInstance().lastSplashTime = 0;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            AppLog.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        } else {
                            AppLog.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?0?" + lastAdRequestTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        AppLog.log("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                    }

                    activity.finish();
                } else if (option == 3) {
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        // Option 3 sends both bounds as "path?start?end". For example, "a.mp3"
                        // with startTime 5 and endTime 20 gives "a.mp3?5?20".
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        // Option 3 stores startTime and endTime in these two fields, mirroring its
                        // message slots. Options 0 to 2 store 0 and startTime.
                        MyApplication.getInstance().lastSplashTime = lastAdRequestTime;
                        MyApplication.getInstance().storyApiIntervalSeconds = lastAdShownTime;

                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            AppLog.print("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        } else {
                            AppLog.print("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                    lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                        }

                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                    } else {
                        AppLog.log("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                    }

                    activity.finish();
                }
            }
        } else {
            // In this branch nothing reaches Unity and the activity stays open until the ad is
            // dismissed. If the ad never reports dismissal, the song is never sent.
            AdManager.getInstance().showInterstitial(activity, chooseSongInterstitial, new NativeAdListener() {
                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    // Clearing fromResumeAd here means the next call skips the ad and re-arms it.
                    setFromResumeAd(UnityPlayerMainActivity.this, false);
                    setRewardInterstitial(UnityPlayerMainActivity.this, null);

                    // This block must match the no-ad branch above. A change to the routing or
                    // message format in one branch has to be made in the other too.
                    if (action.equalsIgnoreCase("SelectSongForVideo")) {
                        MyApplication.getInstance().isExportDone = false;

                        if (option == 0) {
                            switch (MyApplication.getInstance().viewMode) {
                                case "g":
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                    break;

                                case "m":
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    break;

                                case "S":
                                    MyApplication.getInstance().lastSplashTime = 0;
                                    MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    } else {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                                lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    }

                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                    MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                                    break;

                                default:
                                    AppLog.print("SOUND", "ViDEOMODEL" + lastSelectedSongId);
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                    break;
                            }

                            activity.finish();
                        } else if (option == 1) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = 0;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    AppLog.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                } else {
                                    AppLog.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            activity.finish();
                        } else if (option == 2) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = 0;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdRequestTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    AppLog.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                } else {
                                    AppLog.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?0?" + lastAdRequestTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                AppLog.log("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?0?" + lastAdRequestTime);
                            }

                            activity.finish();
                        } else if (option == 3) {
                            if (MyApplication.getInstance().viewMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().viewMode.equals("S")) {
                                MyApplication.getInstance().lastSplashTime = lastAdRequestTime;
                                MyApplication.getInstance().storyApiIntervalSeconds = lastAdShownTime;

                                if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                    AppLog.print("PARTICALER", " >>>");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                } else {
                                    AppLog.print("PARTICALER", "slide >>>");
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
                                            lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                                }

                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().unityLoadingPath = lastSelectedSongId;
                            } else {
                                AppLog.log("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
                                        lastSelectedSongId + "?" + lastAdRequestTime + "?" + lastAdShownTime);
                            }

                            activity.finish();
                        }
                    }
                }
            });
        }
    }
}
