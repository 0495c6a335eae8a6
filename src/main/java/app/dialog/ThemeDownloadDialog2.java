/*
 * Shows a dialog that downloads whatever files a theme still lacks on disk, draws their combined
 * progress on a donut view, and opens the theme in the Unity player when the user taps the button.
 * After a one-second timer in onCreate, particle themes go through prepareParticleDownload and
 * every other type goes through prepareDownload. Each of these counts the missing files, splits
 * 100 progress points evenly among them and starts a chain of downloads in which completion
 * callbacks check the disk and start the next missing file. The offsets downloadedBase and
 * pendingBase carry progress already earned into the next step. A chain ends either in
 * playCompletionAnimation, which turns the button into a done button, or in a retry state. The
 * button then calls openSelectedTemplate, which decrypts the bundles with a key derived from the
 * app's signing certificate, writes launch settings into shared MyApplication fields and calls
 * into the Unity activity.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgressWhite;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import ads.NativeAdListener;
import admodel.AdError2;
import admodel.AdLoadResult;
import config.AdConfig;
import config.AppConfig;
import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import app.home.HomeFragment;
import app.homeads.QuasaTixAdapter;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDownloadDialog2 extends androidx.appcompat.app.AppCompatDialog {
    /**
     * Theme chosen in the list. onCreate picks the download path from its type, and the download
     * button opens it; the download methods read it through theme or pendingTheme, which onCreate
     * fills from this same item.
     */
    public PhotoStoryItem themeItem;
    /**
     * Fragment whose hosting activity supplies intents, toasts, the signing-key lookup for
     * decryption and the Activity passed to the Unity calls.
     */
    public HomeFragment activityProvider;
    /**
     * Used for resources, config lookups and ad loading, and replaced by prepareDownload with the
     * context it receives. loadNativeAd and the drip preview cast it to Activity, so there it must
     * be an Activity.
     */
    public Context context;
    /**
     * Position of the theme in the list, copied into MyApplication.currentProgress when the
     * template opens.
     */
    public int themePosition;
    /**
     * View holder of the list row; its downloadIcon and progressView are shown or hidden to mirror
     * this dialog's outcome.
     */
    public QuasaTixAdapter.QuasaTixViewHolder downloadListener;
    /**
     * Name handed to the Unity activity as currentTemplateName when the template opens.
     */
    public String templateName;


    /**
     * Returns the length of the audio at filePath in milliseconds, or 0 when the player cannot be
     * created or any exception occurs. openSelectedTemplate uses it to fill AudioEndTime for
     * particle themes.
     */
    public static int getAudioDurationMs(String filePath, Context context) {
        int duration = 0;

        try {
            // MediaPlayer.create returns null when it cannot prepare the source, so the 0 default
            // is kept in that case.
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
            if (mp != null) {
                duration = mp.getDuration(); // duration in milliseconds
                // The player is only used to read the length, so it is reset and released straight
                // away to free its native resources.
                mp.reset();
                mp.release();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Only stores the inputs; views are looked up and downloads start later, in onCreate.
     */
    public ThemeDownloadDialog2(Context context, PhotoStoryItem themeItem, HomeFragment activityProvider, int themePosition, QuasaTixAdapter.QuasaTixViewHolder quasaTixViewHolder, String templateName) {
        // Applies the app's alert dialog style to the window.
        super(context, R.style.AppAlertDialogExit);
        this.context = context;
        this.themeItem = themeItem;
        this.activityProvider = activityProvider;
        this.themePosition = themePosition;
        this.downloadListener = quasaTixViewHolder;
        this.templateName = templateName;
    }

    public AperoNativeAdView nativeAdView;
    public Button downloadButton;
    public ImageView closeButton;
    public FileUtils fileDownloader;
    /**
     * Set true only by a successful chain end and false by any error; the close button reads it to
     * decide whether the row's download icon is shown again.
     */
    public boolean downloadComplete = false;
    /**
     * Filled from resources by loadAdIds; loadNativeAd declares a local variable of the same name,
     * so the id it uses comes from its own literals.
     */
    public String nativeAdId = "";
    /**
     * Custom native ad layout, set by loadAdIds and applied in onCreate.
     */
    public int nativeAdLayoutId;
    public DonutProgressWhite progressView;
    /**
     * Theme being fetched by the particle chain. prepareParticleDownload sets it, and each
     * download step reads its URLs and target paths from it.
     */
    public PhotoStoryItem theme;
    public Context appContext;
    /**
     * Progress points out of 100 already earned by finished steps of the particle chain. The song
     * step assigns it, the image zip and transition steps add their share on completion, and each
     * onProgress draws the current file's share on top of it.
     */
    public long downloadedBase = 0;
    /**
     * True when the theme's image mode is with_img. It decides whether the image zip is part of
     * the chain that follows the song download.
     */
    public boolean hasImageZip = false;
    /**
     * Folder helper for the non-particle chain. Its getAudioDir and getAssetDir supply the
     * download targets.
     */
    public FileUtils pendingDownloader;
    /**
     * Theme being fetched by the non-particle chain, set by prepareDownload.
     */
    public PhotoStoryItem pendingTheme;
    /**
     * Progress points already earned by the song step of the non-particle chain.
     * downloadPendingAsset draws its own share on top of it.
     */
    public long pendingBase = 0;

    /**
     * Last step of the non-particle chain. It downloads pendingTheme's bundle URL into the asset
     * folder. count is this file's share of 100, not a file count, and progress is drawn on top of
     * pendingBase.
     */
    public final void downloadPendingAsset(final int count) {
        String url = pendingTheme.getBundleUrl();
        // The file name is the text after the URL's last slash. With no slash, lastIndexOf gives
        // -1 and the whole URL is used as the name.
        int lastSlashIndex = url.lastIndexOf("/");
        String fileName = url.substring(lastSlashIndex + 1);
        DownloadManager.newRequest(pendingTheme.getBundleUrl(), pendingDownloader.getAssetDir(), fileName)
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps the share accurate in long arithmetic.
                        // For example, 300 of 1200 bytes with count 50 gives 300*50/1200 = 12,
                        // drawn as pendingBase + 12.
                        long current = progress.currentBytes * count / progress.totalBytes;
                        long total = pendingBase + current;
                        progressView.setProgress((int) total);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Clears the app-wide background flag, as every completion and error
                        // callback in this class does.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = true;
                        // Hides the row's download icon and spinner, because the theme is now on
                        // disk.
                        downloadListener.downloadIcon.setVisibility(View.GONE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        // The button shows the checking label and stays disabled until
                        // playCompletionAnimation ends two seconds later.
                        downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                        // Snaps to full, because integer shares such as 33 per file can leave the
                        // donut short of 100.
                        progressView.setProgress(100.0F);
                        downloadButton.setEnabled(false);
                        playCompletionAnimation();
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        MyApplication.isAppInBackground = false;

                        // Leaves the dialog in the unfinished state, so the close button will show
                        // the row's download icon again.
                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        // Restores the button background and re-enables the button under the retry
                        // label. Its click handler from onCreate dismisses the dialog and opens
                        // the template.
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * Particle-chain step that downloads the theme's image zip into the image zip folder. It runs
     * only for with_img themes, after the song step. count is this file's share of 100.
     */
    public final void downloadImagesZip(final int count) {

        // Logs the full target path of the zip for debugging.
        Logger2.debug("THEMEMODEL :: ", "Image > " + fileDownloader.getImageZipDir() + MyApplication.getFileNameFromPath(theme.getImageZipUrl()));


        DownloadManager.newRequest(theme.getImageZipUrl(), fileDownloader.getImageZipDir(), MyApplication.getFileNameFromPath(theme.getImageZipUrl()))
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // This file's share so far plus the points already earned. For example,
                        // with count 25, 50 of 200 bytes gives 50*25/200 = 6, shown as 25 + 6 = 31
                        // after the song step.
                        final long imageBase = progress.currentBytes * count / progress.totalBytes;
                        final long downloadProgress = imageBase + downloadedBase;
                        Logger2.debug("Progress", "image : " + downloadProgress);
                        progressView.setProgress((int) downloadProgress);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Adds this file's full share once it is done, so the next step draws from
                        // the new base. With count 25 and a base of 25, the base becomes 50.
                        downloadedBase = count + downloadedBase;

                        Logger2.debug("OnProgressListener", "Complete");

                        // The next step is found by checking the disk rather than a stored list:
                        // the transition bundle first, then the particle bundle, and otherwise
                        // everything is present and the chain finishes.
                        if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
                            downloadParticleBundle(count);
                        } else if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                            downloadMusicFile(count);
                        } else {
                            // Finished state, shared with the other chain ends: the row is hidden,
                            // progress is full and the completion timer starts.
                            MyApplication.isAppInBackground = false;
                            downloadComplete = true;
                            downloadListener.downloadIcon.setVisibility(View.GONE);
                            downloadListener.progressView.setVisibility(View.GONE);
                            downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                            progressView.setProgress(100.0F);
                            downloadButton.setEnabled(false);

                            playCompletionAnimation();
                        }
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // Logs the error and the failing URL before switching the dialog to the
                        // retry state.
                        Logger2.debug("OnProgressListener", "Error");

                        Logger2.debug("onError", error.getUrl());

                        MyApplication.isAppInBackground = false;

                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }


    /**
     * Final step of the particle chain. It downloads the theme's particle URL into
     * AssetFileStore's particles folder, naming the file from the URL's last segment. Nothing
     * follows it, so it never adds to downloadedBase and its completion goes straight to the
     * finished state.
     */
    public final void downloadMusicFile(final int count) {
        String url = theme.getParticleUrl();
        int lastSlashIndex = url.lastIndexOf("/");
        String fileName = url.substring(lastSlashIndex + 1);
        DownloadManager.newRequest(theme.getParticleUrl(), AssetFileStore.getParticlesDir(), fileName)
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Draws this file's share on top of everything earned so far. With three
                        // shares of 33, the last file moves the donut from 66 to 99.
                        long current = progress.currentBytes * count / progress.totalBytes;
                        long total = current + downloadedBase;
                        progressView.setProgress((int) total);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Last step done: marks the dialog finished, hides the row indicators and
                        // starts the completion timer.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = true;
                        downloadListener.downloadIcon.setVisibility(View.GONE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                        progressView.setProgress(100.0F);
                        downloadButton.setEnabled(false);
                        playCompletionAnimation();
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // On error, the row's download icon returns and the button becomes a retry
                        // button.
                        MyApplication.isAppInBackground = false;

                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * First step of the particle chain. It downloads the theme's song into the audio folder.
     * Because nothing comes before it, the live progress is assigned to downloadedBase rather than
     * added, so when the song ends the base already holds this file's share for the next step.
     */
    public final void downloadTransitionBundle(final int count) {

        DownloadManager.newRequest(theme.getSongUrl(), fileDownloader.getAudioDir(), MyApplication.getFileNameFromPath(theme.getSongUrl()))
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long current = progress.currentBytes * count / progress.totalBytes;
                        // For example, with count 33, 900 of 900 bytes gives 33. That value is
                        // both drawn and kept as the base.
                        downloadedBase = current;
                        progressView.setProgress((int) current);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger2.debug("OnProgressListener", "Complete");

                        // With an image zip, the order is song, image zip, transition bundle,
                        // particle bundle; without one, the zip is skipped. Each test reads the
                        // disk again, so files that already existed when counting are passed over.
                        if (hasImageZip) {
                            if (!(new File(theme.getImageZipPath()).exists())) {
                                downloadImagesZip(count);
                            } else if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
                                downloadParticleBundle(count);
                            } else if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                                downloadMusicFile(count);
                            } else {
                                MyApplication.isAppInBackground = false;
                                downloadComplete = true;
                                downloadListener.downloadIcon.setVisibility(View.GONE);
                                downloadListener.progressView.setVisibility(View.GONE);
                                downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                                progressView.setProgress(100.0F);
                                downloadButton.setEnabled(false);
                                playCompletionAnimation();
                            }
                        } else {
                            // Without an image zip, the chain goes straight from the song to the
                            // transition bundle.
                            if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
                                downloadParticleBundle(count);
                            } else if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                                downloadMusicFile(count);
                            } else {
                                MyApplication.isAppInBackground = false;
                                downloadComplete = true;
                                downloadListener.downloadIcon.setVisibility(View.GONE);
                                downloadListener.progressView.setVisibility(View.GONE);
                                downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                                progressView.setProgress(100.0F);
                                downloadButton.setEnabled(false);
                                playCompletionAnimation();
                            }
                        }
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // Logs the failure before switching to the retry state shared by every
                        // step.
                        Logger2.debug("OnProgressListener", "Error");

                        MyApplication.isAppInBackground = false;

                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * First step of the non-particle chain. It downloads pendingTheme's song into
     * pendingDownloader's audio folder. pendingBase is assigned from the live progress, so that
     * when the song finishes it holds the song's share for downloadPendingAsset to build on.
     */
    public final void downloadPendingBundle(final int count) {
        DownloadManager.newRequest(pendingTheme.getSongUrl(), pendingDownloader.getAudioDir(), MyApplication.getFileNameFromPath(pendingTheme.getSongUrl()))
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // For example, with count 50, 1000 of 4000 bytes gives 1000*50/4000 = 12.
                        // That value is drawn and kept in pendingBase.
                        long current = (progress.currentBytes * count) / progress.totalBytes;
                        pendingBase = current;
                        progressView.setProgress((int) current);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // If the encrypted bundle is still missing, the chain continues with it.
                        // The return stops this callback from also marking the dialog finished.
                        if (!(new File(pendingTheme.getEncryptedBundlePath()).exists())) {
                            downloadPendingAsset(count);
                            return;
                        }
                        // Both files are present: finished state, the same as at every other chain
                        // end.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = true;
                        downloadListener.downloadIcon.setVisibility(View.GONE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                        progressView.setProgress(100.0F);
                        downloadButton.setEnabled(false);
                        playCompletionAnimation();
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // Failure leaves downloadComplete false, so closing the dialog shows the
                        // row's download icon again.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }


    /**
     * Particle-chain step that downloads the theme's transition URL into AssetFileStore's
     * transition folder, naming the file from the URL's last segment. On completion it adds its
     * share to downloadedBase and moves on to the particle bundle if that is still missing.
     */
    public final void downloadParticleBundle(final int count) {
        String url = theme.getTransitionUrl();
        int lastSlashIndex = url.lastIndexOf("/");
        String fileName = url.substring(lastSlashIndex + 1);
        DownloadManager.newRequest(theme.getTransitionUrl(), AssetFileStore.getTransecationDir(), fileName)
                .build()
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
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Shows this file's share on top of the earned base. For example, with
                        // count 33 and base 33, half the file gives 16, shown as 49.
                        long current = progress.currentBytes * count / progress.totalBytes;
                        long total = current + downloadedBase;
                        Logger2.debug("Progress", "Transecation : " + total);
                        progressView.setProgress((int) total);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Adds the full share, so the particle step starts from here. For example,
                        // 33 + 33 = 66.
                        downloadedBase = count + downloadedBase;
                        Logger2.debug("OnProgressListener", "Complete");
                        if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                            downloadMusicFile(count);
                        } else {
                            // The particle bundle already exists, so the chain ends here in the
                            // finished state.
                            MyApplication.isAppInBackground = false;
                            downloadComplete = true;
                            downloadListener.downloadIcon.setVisibility(View.GONE);
                            downloadListener.progressView.setVisibility(View.GONE);
                            downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                            progressView.setProgress(100.0F);
                            downloadButton.setEnabled(false);


                            playCompletionAnimation();
                        }
                    }

                    @Override
                    public void onError(DownloadResponse error) {
                        // Any failure here stops the chain; the remaining files are fetched again
                        // only through a new count in prepareParticleDownload.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                        downloadListener.progressView.setVisibility(View.GONE);
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * Uses a two-second ValueAnimator with an empty update listener purely as a timer. When it
     * ends, the button is re-enabled under the done label, so the user can tap it to open the
     * template. Every successful chain end calls it.
     */
    public final void playCompletionAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Re-enabling happens only here on success, so the button cannot be tapped while
                // the checking label is shown.
                downloadButton.setEnabled(true);
                downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                downloadButton.setText(getContext().getResources().getString(R.string.done));
                Logger2.debug("Progress", "==> Complate");
            }
        });
        animator.start();
    }

    /**
     * Prepares and launches the selected template in the Unity player. It needs the Unity activity
     * to be registered in MyApplication; otherwise it launches that activity instead and closes
     * the host screen. Then it stores launch settings in shared MyApplication fields, decrypts the
     * downloaded bundles for the theme type, and calls onThemeClick with a payload and a numeric
     * mode.
     */
    public final void openSelectedTemplate(PhotoStoryItem quasaTixItem) {


        // The code below dereferences unityPlayerActivity, so without it the method starts
        // UnityPlayerMainActivity with NEW_TASK and CLEAR_TOP, finishes the host activity and
        // returns without opening the template.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(activityProvider.getActivity(), UnityPlayerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                activityProvider.getActivity().finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // Logs an analytics event with an empty bundle for each template opened from home.
        MyApplication.getInstance().sendAnalyticsEvent("Home_Template_tap", new Bundle());


        MyApplication.getInstance().defaultVideoFlag = "1";
        MyApplication.getInstance().creationSourceTag = "created_video_from_home_god";

        // Only templates whose flag is the string "1" record their id as the last chosen audio;
        // others leave the previous value in place.
        if (quasaTixItem.getTemplateFlag().equals("1")) {
            MyApplication.getInstance().lastChosenAudio = quasaTixItem.getTemplateId();
        }

        // Shared fields written from here on are read by the Unity side after onThemeClick, so
        // they are set before any of the calls below.
        MyApplication.getInstance().currentProgress = themePosition;
        MyApplication.getInstance().unityPlayerActivity.currentTemplateName = templateName;
        MyApplication.isCreationRunning = true;


        MyApplication.getInstance().viewMode = "h";
        MyApplication.getInstance().unityPlayerActivity.lastImagePath = quasaTixItem.getTemplateId();
        // The value unlimited, in any letter case, maps to a page limit of "50"; any other value
        // is copied unchanged.
        if (quasaTixItem.getImageLimit().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().maxItemsPerPage = "50";
        } else {
            MyApplication.getInstance().maxItemsPerPage = quasaTixItem.getImageLimit();
        }

        MyApplication.getInstance().unityPlayerActivity.setLaunchSource("S");

        MyApplication.getInstance().pendingTemplatePath = quasaTixItem.getThemeType();
        MyApplication.getInstance().lastSongTitle = quasaTixItem.getSongPath();

        // Any image mode other than with_img is treated as without_img.
        if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().pendingSearchKey = "with_img";
        } else {
            MyApplication.getInstance().pendingSearchKey = "without_img";
        }

        // Particle themes need two decrypted bundles, transition and particle, plus a JSON payload
        // that describes them and the song.
        if (quasaTixItem.getThemeType().equalsIgnoreCase("particle")) {
            try {
                File src = new File(quasaTixItem.getEncryptedTransitionPath());
                File dst = new File(quasaTixItem.getTransitionBundlePath());

                File src2 = new File(quasaTixItem.getEncryptedParticlePath());
                File dst2 = new File(quasaTixItem.getParticleBundlePath());


                // Both encrypted bundles must exist. decryptFile deletes its output on failure, so
                // checking the outputs afterwards is how a failed decryption is detected.
                if (src.exists() && src2.exists()) {
                    decryptFile(src, dst, activityProvider.getActivity());
                    decryptFile(src2, dst2, activityProvider.getActivity());
                    if (!dst.exists() || !dst2.exists()) {
                        Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MyApplication.getInstance().isSongSelected = true;
                    JSONObject object = new JSONObject();
                    String songPath = "";
                    int durationMs = 0;

                    try {
                        object.put("TransitionBundlePath", quasaTixItem.getTransitionBundlePath());
                        object.put("TransitionPrefabName", quasaTixItem.getTransitionPrefabName());
                        object.put("ParticleBundlePath", quasaTixItem.getParticleBundlePath());
                        object.put("PrefabName", quasaTixItem.getParticlePrefabName());
                        // Reads the song length through getAudioDurationMs, which yields 0 if the
                        // file cannot be opened. toSeconds truncates, so 95400 ms becomes an
                        // AudioEndTime of 95.
                        durationMs = getAudioDurationMs(quasaTixItem.getSongPath(), activityProvider.getActivity());
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);
                        songPath = quasaTixItem.getSongPath();
                        object.put("SongPath", songPath);
                        // The remaining keys carry fixed defaults: no filter, audio from 0, no
                        // video, and a video window of 0 to 10000.
                        object.put("FilterBundlePath", "");
                        object.put("FilterPrefabName", "");
                        object.put("AudioStartTime", "0");
                        object.put("AudioEndTime", seconds);
                        object.put("CurrentSize", "0");
                        object.put("VideoPath", "");
                        object.put("videoStartPosition", "0");
                        object.put("videoEndPosition", "10000");
                        object.put("IsVideo", "0");
                        object.put("IsUserPlusModual", "0");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The payload is stored here, before imagesPath is added below, so
                    // unityDataJson never carries the image list; only the string given to
                    // onThemeClick does.
                    MyApplication.getInstance().unityDataJson = object.toString();


                    // The condition reads the Unity activity, the display flag and the
                    // subscription flag in app config, which defaults to "0". Both of its arms
                    // then run the same steps.
                    if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.isIntDisplay
                            && !AppConfig.getInstance(activityProvider.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                            try {
                                // Unpacks the downloaded zip into the image folder. A failure
                                // shows a toast and stops before anything is sent to Unity.
                                FileUtils.unzip(new File(quasaTixItem.getImageZipPath()), new File(quasaTixItem.getImageFolderPath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Images are read from a subfolder named by getImageFolderName inside
                            // the unpack target. If that folder is absent, listFiles returns null
                            // and the loop throws; the outer catch logs the exception.
                            File[] listFile = new File(quasaTixItem.getImageFolderPath() + File.separator + quasaTixItem.getImageFolderName()).listFiles();
                            JSONArray selectedSongsJson = new JSONArray();
                            for (File imageFile : listFile) {
                                selectedSongsJson.put(imageFile.getAbsolutePath());
                            }

                            // The same array of absolute image paths is kept in MyApplication and
                            // added to the payload.
                            MyApplication.getInstance().selectedSongsJson = selectedSongsJson;
                            try {
                                object.put("imagesPath", selectedSongsJson);
                                // Opens the full-screen view, tells Unity's preview manager to
                                // open the template preview, then passes the full payload with
                                // mode 6.
                                MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), object.toString(), 0, 0, 6);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without images, an empty payload is passed with mode 1.
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), "", 0, 0, 1);
                        }
                    } else {
                        if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                            try {
                                FileUtils.unzip(new File(quasaTixItem.getImageZipPath()), new File(quasaTixItem.getImageFolderPath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            File[] listFile = new File(quasaTixItem.getImageFolderPath() + File.separator + quasaTixItem.getImageFolderName()).listFiles();
                            JSONArray selectedSongsJson = new JSONArray();
                            for (File imageFile : listFile) {
                                selectedSongsJson.put(imageFile.getAbsolutePath());
                            }

                            MyApplication.getInstance().selectedSongsJson = selectedSongsJson;
                            try {
                                object.put("imagesPath", selectedSongsJson);
                                MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                                UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                                MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), object.toString(), 0, 0, 6);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), "", 0, 0, 1);
                        }

                    }


                } else {
                    // Reached when either encrypted bundle is missing; nothing is decrypted or
                    // sent.
                    Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (quasaTixItem.getThemeType().equalsIgnoreCase("photo_story")) {
            try {
                File encriptedFile = new File(quasaTixItem.getEncryptedBundlePath());
                if (encriptedFile.exists()) {
                    decryptFile(encriptedFile, new File(quasaTixItem.getBundlePath()), activityProvider.getActivity());
                    // A missing output after decryption means decryptFile failed and deleted it.
                    if (!new File(quasaTixItem.getBundlePath()).exists()) {
                        Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyApplication.getInstance().isSongSelected = false;
                    // Builds a question-mark separated payload from the bundle path, prefab name,
                    // song path, the literal 1 and the page limit. For example:
                    // a/b.bundle?Prefab?c/song.mp3?1?50.
                    MyApplication.getInstance().unityDataJson = quasaTixItem.getBundlePath() + "?" + quasaTixItem.getPrefabName() + "?" + quasaTixItem.getSongPath() + "?" + "1" + "?" + MyApplication.getInstance().maxItemsPerPage;


                    if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.isIntDisplay
                            && !AppConfig.getInstance(activityProvider.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                            // With images, the preview opens and the text payload is passed with
                            // mode 4.
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 4);
                        } else {
                            // Without images, only the page limit is passed, with mode 1.
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                        }
                    } else {
                        if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 4);
                        } else {
                            MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                        }
                    }
                } else {
                    Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (quasaTixItem.getThemeType().equalsIgnoreCase("drip")) {
            File encriptedFile = new File(quasaTixItem.getEncryptedBundlePath());
            if (encriptedFile.exists()) {
                decryptFile(encriptedFile, new File(quasaTixItem.getBundlePath()), activityProvider.getActivity());
                if (!new File(quasaTixItem.getBundlePath()).exists()) {
                    Toast.makeText(activityProvider.getActivity(), "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApplication.getInstance().isSongSelected = false;
                // Drip themes send a small JSON payload with the bundle, prefab and song.
                JSONObject object = new JSONObject();
                try {
                    object.put("DripBundlePath", quasaTixItem.getBundlePath());
                    object.put("DripPrefabName", quasaTixItem.getPrefabName());
                    object.put("SongPath", quasaTixItem.getSongPath());
                    MyApplication.getInstance().unityDataJson = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String effectNamesAStr = quasaTixItem.getEffectNamesA();
                String effectNamesBStr = quasaTixItem.getEffectNamesB();

                // split takes a regular expression, so the shared placeholder is prefixed with a
                // backslash to escape it. Each string becomes the array of effect names kept in
                // MyApplication.
                MyApplication.getInstance().effectNamesA = effectNamesAStr.split("\\" + MyApplication.emptyPlaceholder);
                MyApplication.getInstance().effectNamesB = effectNamesBStr.split("\\" + MyApplication.emptyPlaceholder);

                if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.isIntDisplay
                        && !AppConfig.getInstance(activityProvider.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                        MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                        UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                        // This arm passes the dialog's context cast to Activity, while the arm
                        // below passes the fragment's activity. Both use mode 0 with the JSON
                        // payload.
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 0);
                    } else {
                        // Without images, only the page limit is passed, with mode 1, as in the
                        // other theme types.
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                    }
                } else {
                    if (quasaTixItem.getImageMode().equalsIgnoreCase("with_img")) {
                        MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                        UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().unityDataJson, 0, 0, 0);
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick(activityProvider.getActivity(), MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                    }
                }
            }
        }

    }

    /**
     * Derives the decryption key text from the app's signing certificates. Each certificate is
     * hashed and Base64-encoded, and the loop keeps only the last one's result. Returns null if
     * the package info or digest cannot be obtained.
     */
    public final String getSignatureHash(Context context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" resolves to SHA-1 in standard providers. Flag 0 is Base64.DEFAULT, which
                // wraps lines and ends the text with a line break, and those characters become
                // part of the key bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            Logger2.info("HasKey", "key is computed");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A null result makes keyHash.getBytes() throw in decryptFileBlowfish; decryptFile
            // catches that and deletes the target.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return key;
    }

    /**
     * Counts which of the particle theme's files are missing, gives each an equal share of 100,
     * and starts the chain at the first missing one. Progress then builds on downloadedBase, and
     * the completion callbacks walk the remaining files.
     */
    public void prepareParticleDownload(PhotoStoryItem theme, Context appContext) {
        this.theme = theme;
        this.fileDownloader = new FileUtils();
        this.appContext = appContext;

        // Progress for this run starts from zero.
        downloadedBase = 0;

        int count = 0;

        // The image zip counts only for with_img themes. The encrypted particle bundle, encrypted
        // transition bundle and song count for every theme.
        if (theme.getImageMode().equalsIgnoreCase("with_img")) {
            Logger2.debug("THEMEMODEL", "ImageZip exist : " + new File(theme.getImageZipPath()).exists() + "  : " + theme.getImageZipPath());
            hasImageZip = true;
            if (!(new File(theme.getImageZipPath()).exists()))
                count++;
        } else {
            hasImageZip = false;
        }

        if (!(new File(theme.getEncryptedParticlePath()).exists())) {
            count = count + 1;
        }

        if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
            count = count + 1;
        }

        if (!(new File(theme.getSongPath()).exists())) {
            count = count + 1;
        }

        // With nothing missing, no download starts and the method leaves the UI as onCreate set
        // it.
        if (count == 0) {
            return;
        } else {

            // Each missing file gets an integer share of 100: one gets 100, two get 50, three get
            // 33 and four get 25. Three shares of 33 sum to 99, and the final setProgress(100)
            // covers the gap. Without images at most three files can be missing; the default arms
            // keep 100.
            int val = 50;
            if (theme.getImageMode().equalsIgnoreCase("with_img")) {
                switch (count) {
                    case 1:
                        val = 100;
                        break;
                    case 2:
                        val = 50;
                        break;
                    case 3:
                        val = 33;
                        break;
                    case 4:
                        val = 25;
                        break;
                    default:
                        val = 100;
                        break;
                }

            } else {
                switch (count) {
                    case 1:
                        val = 100;
                        break;
                    case 2:
                        val = 50;
                        break;
                    case 3:
                        val = 33;
                        break;
                    default:
                        val = 100;
                        break;
                }
            }

            Logger2.debug("Downloader", "count : " + count);

            // Starts at the first missing file in chain order. Because the song always comes
            // first, downloadTransitionBundle is the only step that assigns downloadedBase instead
            // of adding to it.
            if (hasImageZip) {

                if (!(new File(theme.getSongPath()).exists())) {
                    downloadTransitionBundle(val);
                } else if (!(new File(theme.getImageZipPath()).exists())) {
                    downloadImagesZip(val);
                } else if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
                    downloadParticleBundle(val);
                } else if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                    downloadMusicFile(val);
                }

            } else {
                if (!(new File(theme.getSongPath()).exists())) {
                    downloadTransitionBundle(val);
                } else if (!(new File(theme.getEncryptedTransitionPath()).exists())) {
                    downloadParticleBundle(val);
                } else if (!(new File(theme.getEncryptedParticlePath()).exists())) {
                    downloadMusicFile(val);
                }
            }
        }
    }

    /**
     * Counts the non-particle theme's missing files, the encrypted bundle and the song, gives each
     * an equal share of 100, and starts with the song if it is missing, otherwise with the bundle.
     */
    public void prepareDownload(PhotoStoryItem theme, Context appContext) {
        this.pendingTheme = theme;
        this.pendingDownloader = new FileUtils();
        // Replaces the dialog's context with the one given. onCreate passes the same context, so
        // the value does not change there.
        this.context = appContext;
        pendingBase = 0;

        int count = 0;


        if (!(new File(pendingTheme.getEncryptedBundlePath()).exists())) {
            count = count + 1;
        }

        if (!(new File(pendingTheme.getSongPath()).exists())) {
            count = count + 1;
        }

        if (count == 0) {
            return;
        } else {

            // One missing file gets 100 and two get 50 each, so the song moves the donut from 0 to
            // 50 and the bundle from 50 to 100.
            int val = 100;
            switch (count) {
                case 1:
                    val = 100;
                    break;
                case 2:
                    val = 50;
                    break;
                default:
                    val = 100;
                    break;
            }

            // When only the bundle is missing, pendingBase stays 0 and the bundle draws from zero.
            if (!(new File(pendingTheme.getSongPath()).exists())) {
                downloadPendingBundle(val);
            } else if (!(new File(pendingTheme.getEncryptedBundlePath()).exists())) {
                downloadPendingAsset(val);
            }
        }

    }

    /**
     * Loads the native ad into nativeAdView when the remote flag, which defaults to on, allows it
     * and the network is available; otherwise the ad view is hidden. A failed load calls this
     * method again, which repeats both checks.
     */
    public void loadNativeAd() {
        String check_download_on_off = AppConfig.getInstance(context).getString("native_download_template_on_off", "on");
        if (check_download_on_off.equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(context)) {
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : on");
            // The local id shadows the field filled by loadAdIds; the test flag in AdConfig swaps
            // in a fixed test unit id.
            String nativeAdId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
            if (AdConfig.useTestAds) {
                nativeAdId = "ca-app-pub-3940256099942544/2247696110";
            }
            // The context is cast to Activity here, so the dialog must have been built with an
            // Activity context.
            nativeAdView.loadNativeAd((Activity) context, nativeAdId, new NativeAdListener() {
                @Override
                public void onAdFailedToLoad(AdError2 adError) {
                    super.onAdFailedToLoad(adError);
                    Log.d("NativeAdsFailed", "Failed To Download Theme And Load Again");
                    // Each failure starts another load for as long as the flag and network checks
                    // pass.
                    loadNativeAd();
                }

                @Override
                public void onNativeAdLoaded(AdLoadResult adLoadResult) {
                    super.onNativeAdLoaded(adLoadResult);
                }
            });
        } else {
            nativeAdView.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }
    }

    /**
     * Builds the dialog's views, sets up the native ad, and after a one-second timer starts the
     * download path that matches the theme type. It also wires the close and download buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_theme_dilog);
        // Back presses and outside taps cannot close the dialog; only the close button or the
        // download button dismisses it.
        setCancelable(false);
        closeButton = findViewById(R.id.imgClose);
        progressView = findViewById(R.id.donut_progress);
        downloadButton = findViewById(R.id.btn_downloading);
        nativeAdView = findViewById(R.id.aperoNativeAds);
        // Must run before setLayoutCustomNativeAd below, because it fills nativeAdLayoutId.
        loadAdIds();
        String check_download_on_off = AppConfig.getInstance(context).getString("native_download_template_on_off", "on");

        if (check_download_on_off.equalsIgnoreCase("on") && ThemeJsonParser.isNetworkAvailable(context)) {
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : on");
            // Shows the loading layout while the ad is fetched, then uses the custom layout once
            // it arrives.
            nativeAdView.setLayoutLoading(R.layout.native_ad_for_dialog_view_loading_view);
            nativeAdView.setLayoutCustomNativeAd(nativeAdLayoutId);
            loadNativeAd();
        } else {
            nativeAdView.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }

        // The button stays disabled until a chain ends in playCompletionAnimation or in the retry
        // state.
        downloadButton.setEnabled(false);
        // A one-second ValueAnimator with an empty update listener serves only as a delay before
        // the download starts.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Particle themes use the four-file chain; every other type uses the
                // bundle-and-song chain.
                if (themeItem.getThemeType().equalsIgnoreCase("particle")) {
                    prepareParticleDownload(themeItem, context);
                } else {
                    prepareDownload(themeItem, context);
                }
            }
        });
        animator.start();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a finished download the row keeps its icon hidden; otherwise the download
                // icon comes back so the user can try again. The row's spinner is hidden in both
                // cases.
                if (downloadComplete) {
                    downloadListener.downloadIcon.setVisibility(View.GONE);
                    downloadListener.progressView.setVisibility(View.GONE);
                } else {
                    downloadListener.downloadIcon.setVisibility(View.VISIBLE);
                    downloadListener.progressView.setVisibility(View.GONE);
                }
                dismiss();
            }
        });

        // Disabled again before the click handler is attached; the download chains are what enable
        // it.
        this.downloadButton.setEnabled(false);
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses first, then opens the template. openSelectedTemplate works through the
                // fragment's activity and shared fields, not through this dialog.
                openSelectedTemplate(themeItem);
            }
        });
    }

    /**
     * Reads the ad ids from string resources, keeping the native id and the native layout used by
     * onCreate. The banner and interstitial lookups keep no result.
     */
    public final void loadAdIds() {
        context.getString(R.string.admod_banner_id);


        nativeAdId = context.getString(R.string.admod_native_id);
        context.getString(R.string.admod_interstitial_id);

        nativeAdLayoutId = R.layout.native_ad_for_downloan_dilog;

    }

    /**
     * Decrypts sourceFile into destFile and logs the outcome. On any failure it deletes destFile,
     * so callers check whether destFile exists to learn whether decryption worked.
     */
    public final void decryptFile(File sourceFile, File destFile, Context context) {
        try {
            decryptFileBlowfish(sourceFile, destFile, context);
            Logger2.info("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Logger2.info("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            // Deleting the partial or stale output makes a failed decryption visible to the exists
            // checks in openSelectedTemplate.
            destFile.delete();
        }
    }

    /**
     * Decrypts the whole source file with Blowfish, keyed by the signing hash text from
     * getSignatureHash, and writes the plain bytes to destFile. Any failure is thrown to
     * decryptFile.
     */
    public final void decryptFileBlowfish(File sourceFile, File destFile, Context context) throws Exception {
        //Set and read encrypted asset file

        String keyHash = getSignatureHash(context);
        // The key is the bytes of the hash text in the platform's default charset, including the
        // line break that Base64.DEFAULT appends.
        SecretKeySpec key = new SecretKeySpec(keyHash.getBytes(), "Blowfish");
        // Only the algorithm name is given, so the provider's default mode and padding apply.
        // Files must have been encrypted with the same defaults.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);

        // Reads the whole file into one array sized from its length, so the file must fit in an
        // int-sized array held in memory.
        byte[] fileContent = new byte[(int) sourceFile.length()];
        try (FileInputStream in = new FileInputStream(sourceFile)) {
            in.read(fileContent);
        }

        //Decrypt file
        byte[] decrypted = cipher.doFinal(fileContent);

        //Write decrypted file
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            // Writes the decrypted bytes in one call, replacing any existing file at destFile.
            out.write(decrypted);
        }
    }

    /**
     * Delegates to the superclass without extra work; the button handlers call it before their own
     * steps.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
