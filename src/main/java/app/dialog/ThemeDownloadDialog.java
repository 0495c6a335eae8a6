/*
 * Shows a non-cancelable dialog for one theme item. About a second after it opens, the dialog
 * downloads each asset file the item still lacks on disk, one after another, and draws the
 * combined progress on a ring view. Items whose type is "particle" need a song, a transition
 * bundle, a particle bundle and, in image mode, an image zip. Every other type goes through the
 * pending path, which needs only a song and one bundle. Each completion callback adds its share to
 * a shared offset field and starts the next missing file. The finished button decrypts the bundles
 * with a key taken from the app's signing certificate, fills MyApplication launch fields and hands
 * the item to the Unity editor activity.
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
import app.fragment.ThemeListFragment;
import app.model.PhotoStoryItem;
import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import app.video.ui.QuasaTixSeeallAdapter;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state is kept in instance fields because the anonymous download and animator callbacks below
 * read and advance them across chained downloads. The context given to the constructor must be an
 * Activity, since openEditorWithItem and loadNativeAd cast it to one.
 */
public class ThemeDownloadDialog extends androidx.appcompat.app.AppCompatDialog {
    public ImageView closeView;
    public DonutProgressWhite progressView;
    public Button downloadButton;
    /**
     * item is the theme given to the constructor. currentItem is set by startThemeDownload, and
     * the particle chain's callbacks read their file paths and URLs from it.
     */
    public PhotoStoryItem item,currentItem;
    public FileUtils fileUtils;
    /**
     * Set to true only when the last missing file of a chain finishes, and reset to false by any
     * download error. The close icon reports it to the list adapter for this row.
     */
    public boolean downloadComplete = false;
    /**
     * context is later overwritten by startPendingDownload with the argument it receives. From
     * onCreate that argument is this same field, so the value does not change. appContext is only
     * assigned by startThemeDownload.
     */
    public android.content.Context context, appContext;
    public int position;
    /**
     * The close handler reads items and adapter from this fragment.
     */
    public ThemeListFragment themeAdapter;


    /**
     * Used only by the non-particle chain (startPendingDownload, downloadPendingPart,
     * downloadAuxiliaryFile), which is kept separate from currentItem and fileUtils.
     */
    public PhotoStoryItem pendingItem;
    public FileUtils pendingFileUtils;

    /**
     * Only stores the arguments; the views are looked up in onCreate. The holder argument is not
     * kept.
     */
    public ThemeDownloadDialog(
            Context context,
            PhotoStoryItem item,
            ThemeListFragment themeAdapter,
            int position,
            QuasaTixSeeallAdapter.StoryViewHolder holder) {

        super(context, R.style.AppAlertDialogExit);
        this.context = context;
        this.item = item;
        this.themeAdapter = themeAdapter;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_theme_dilog);
        // With cancel disabled, back presses and outside touches do nothing. The only ways to
        // close the dialog are the close icon and the bottom button.
        setCancelable(false);
        closeView = findViewById(R.id.imgClose);
        progressView = findViewById(R.id.donut_progress);
        downloadButton = findViewById(R.id.btn_downloading);
        // aperoBanner must be assigned before the flag check below, because both branches touch it
        // and loadNativeAd loads into it.
        aperoBanner = findViewById(R.id.aperoNativeAds);
        // Must run before setLayoutCustomNativeAd below, because it sets nativeAdLayoutId;
        // otherwise the field would still hold 0.
        loadAdIds();
        // The remote flag defaults to "on" when the key is absent, so ads show unless config turns
        // them off.
        if (AppConfig.getInstance(context).getString("native_download_template_on_off","on").equalsIgnoreCase("on")){
            if (ThemeJsonParser.isNetworkAvailable(context)){
                Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : on");
                // Both layouts are given to the ad view before loadNativeAd starts the request.
                aperoBanner.setLayoutLoading(R.layout.native_ad_for_dialog_view_loading_view);
                aperoBanner.setLayoutCustomNativeAd(nativeAdLayoutId);
                loadNativeAd();
            }else {
                aperoBanner.setVisibility(View.GONE);
                Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
            }
        }else {
            aperoBanner.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }

        // The button stays disabled until either showCompletionAnimation enables it as Done or a
        // download error enables it as Retry. This keeps the editor from being opened
        // mid-download.
        downloadButton.setEnabled(false);
        // Short delay before the download starts
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        // The animator is used purely as a one-second timer; its update listener is empty and only
        // onAnimationEnd acts.
        animator.setDuration(1000);

        animator.addUpdateListener(valueAnimator -> {
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Only "particle" themes use the chain with up to four files. Every other type
                // goes to the song-plus-bundle pending chain, even though openEditorWithItem
                // handles "photo_story" and "drip" separately.
                if (item.getThemeType().equalsIgnoreCase("particle")) {
                    startThemeDownload(item, context);
                } else {
                    startPendingDownload(item, context);
                }
            }
        });

        animator.start();

        // The adapter is told whether this row's files are now complete before the dialog closes.
        // The items size is read only to be logged.
        closeView.setOnClickListener(v -> {
            Logger2.info("SEEEEEEEEE", "" + themeAdapter.items.size());
            themeAdapter.adapter.updateDownloadState(downloadComplete,position);
            dismiss();
        });
        downloadButton.setEnabled(false);

        // In both the Done and the Retry state, a click dismisses the dialog and calls
        // openEditorWithItem; it does not restart a download. openEditorWithItem checks the
        // encrypted files itself and shows a toast when they are absent.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


                openEditorWithItem(item);

            }

        });
    }
    /**
     * Native ad container, found in onCreate and filled by loadNativeAd.
     */
    public AperoNativeAdView aperoBanner;
    public int nativeAdLayoutId;
    public String nativeAdId = "";
    /**
     * Progress points, out of 100, already taken by finished steps of the particle chain. Each
     * step draws its own share on top of this value.
     */
    public long baseProgress = 0;
    /**
     * Whether currentItem is in "with_img" mode. It is chosen in startThemeDownload and read by
     * the song completion callback to decide whether the image zip is next.
     */
    public boolean withImage = false;


    /**
     * Reads the three ad id strings, keeps only the native id, and fixes the layout that the
     * native ad is inflated into.
     */
    public final void loadAdIds() {

        context.getString(R.string.admod_banner_id);
        nativeAdId = context.getString(R.string.admod_native_id);
        context.getString(R.string.admod_interstitial_id);

        nativeAdLayoutId = R.layout.native_ad_for_downloan_dilog;
    }

    /**
     * Counts the files of a particle theme that are missing, gives each download an equal share of
     * the 100-point ring, and starts the first one. Each completion callback then starts the next
     * missing file. The order is song, image zip, transition bundle, particle bundle; without
     * image mode the zip is skipped.
     */
    public void startThemeDownload(PhotoStoryItem quasaTixItem, Context context) {
        this.currentItem = quasaTixItem;
        fileUtils = new FileUtils();
        appContext = context;
        baseProgress = 0;
        int count = 0;
        // The image zip counts as required only in "with_img" mode, so count ranges from 0 to 4
        // here and from 0 to 3 otherwise.
        if (currentItem.getImageMode().equalsIgnoreCase("with_img")) {
            Logger2.debug("THEMEMODEL", "ImageZip exist : " + new File(currentItem.getImageZipPath()).exists() + "  : " + currentItem.getImageZipPath());

            withImage = true;
            if (!new File(currentItem.getImageZipPath()).exists()) {
                count++;
            }
        }  else {
            withImage = false;
        }


        if (!new File(currentItem.getEncryptedParticleBundlePath()).exists()){
            count++;
        }

        if (!new File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
            count++;
        }

        if (!new File(currentItem.getSongPath()).exists()) {
            count++;
        }

        // When nothing is missing, no download or completion animation runs. The button stays
        // disabled, and the close icon is the way out.
        if (count == 0) return;
        // The share per file is 100 divided by the missing count, rounded down: 1 file gives 100,
        // 2 give 50, 3 give 33, and 4 give 25 (image mode only). For example, with 3 missing the
        // steps fill 0–33, 33–66 and 66–99. The final completion then sets 100 explicitly to cover
        // the lost point.
        int MAX_PROGRESS = 50;
        if (currentItem.getImageMode().equalsIgnoreCase("with_img")) {
            switch (count) {
                case 1:
                    MAX_PROGRESS = 100;
                    break;
                case 2:
                    MAX_PROGRESS = 50;
                    break;
                case 3:
                    MAX_PROGRESS = 33;
                    break;
                case 4:
                    MAX_PROGRESS = 25;
                    break;
                default:
                    MAX_PROGRESS = 100;
                    break;
            }
        } else {
            switch (count) {
                case 1:
                    MAX_PROGRESS = 100;
                    break;
                case 2:
                    MAX_PROGRESS = 50;
                    break;
                case 3:
                    MAX_PROGRESS = 33;
                    break;
                default:
                    MAX_PROGRESS = 100;
                    break;
            }
        }

        Logger2.debug("Downloader", "count : " + count);
        // The early returns make this a first-missing-wins chain even where the second test is a
        // plain if. The branch chosen here must match the order the completion callbacks follow,
        // or a step would be skipped.
        if (withImage) {
            if (!new File(currentItem.getSongPath()).exists()) {
                downloadSongFile(MAX_PROGRESS);
                return;
            } if (!new File(currentItem.getImageZipPath()).exists()) {
                {
                    downloadImageArchive(MAX_PROGRESS);
                    return;
                }
            } else if (!new File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
                downloadTransitionBundle(MAX_PROGRESS);
                return;
            } else if (!new File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                downloadFilterBundle(MAX_PROGRESS);
                return;
            }

        } else {
            // Same order without the image zip: song, then transition bundle, then particle
            // bundle.
            if (!new File(currentItem.getSongPath()).exists()) {
                downloadSongFile(MAX_PROGRESS);

            } else if (!new File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
                downloadTransitionBundle(MAX_PROGRESS);
            } else if (!new File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                downloadFilterBundle(MAX_PROGRESS);
            }

        }

    }


    /**
     * Builds the decryption key text from the app's signing certificates. Each certificate is
     * hashed with SHA-1 ("SHA"), and Base64.encode with flags 0 (DEFAULT) appends a newline. A
     * 20-byte digest therefore becomes 28 characters plus "\n", 29 bytes in all. The loop
     * overwrites keyHash on each pass, so with several signatures only the last one counts.
     */
    public final String getSignatureHash(Context context) {
        try {
            String keyHash = "";
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
            }
            Logger2.info("HasKey", "key is computed");
            return keyHash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads the image zip into fileUtils.getImageZipDir(), using the file name derived from
     * its URL. MAX_AXIS is this step's share of the ring.
     */
    public final void downloadImageArchive(int MAX_AXIS) {
        Logger2.debug("THEMEMODEL :: ", "Image > " + (fileUtils.getImageZipDir() + MyApplication.getFileNameFromPath(currentItem.getImageZipUrl())));

        DownloadManager
                .newRequest(currentItem.getImageZipUrl(), fileUtils.getImageZipDir(), MyApplication.getFileNameFromPath(
                        currentItem.getImageZipUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new app.download.OnCancelListener() {
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Scales this file's bytes into its share and adds the earlier steps. For
                        // example, 2,000,000 of 8,000,000 bytes with share 25 and base 25 gives
                        // 25*2,000,000/8,000,000 + 25 = 31. The long division truncates, and a
                        // totalBytes of 0 would throw ArithmeticException.
                        long downloadedBytes = (progress.currentBytes * MAX_AXIS / progress.totalBytes) + baseProgress;
                        Logger2.debug("Progress", "image : " + downloadedBytes);
                        progressView.setProgress((int) downloadedBytes);
                    }
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The share is added on completion so the next step draws from the new
                        // offset. The song has already been handled earlier in the chain, so only
                        // the two bundles are checked next.
                        baseProgress += MAX_AXIS;
                        Logger2.debug("OnProgressListener", "Complete");
                        if (new java.io.File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
                            if (new java.io.File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                                MyApplication.isAppInBackground = false;
                                downloadComplete = true;
                                // Forcing 100 covers the points lost when the shares were rounded
                                // down, such as 33+33+33.
                                progressView.setProgress(100.0F);
                                // Shows the checking text and keeps the button disabled;
                                // showCompletionAnimation switches it to Done two seconds later.
                                downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                                downloadButton.setEnabled(false);
                                showCompletionAnimation();

                            } else {
                                downloadFilterBundle(MAX_AXIS);
                            }
                        } else {
                            downloadTransitionBundle(MAX_AXIS);
                            return;
                        }
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        Logger2.debug("OnProgressListener", "Error");
                        Logger2.debug("onError", response.getMessage());
                        // On error the chain stops and the button becomes a clickable Retry.
                        // downloadComplete goes back to false, so the close icon reports the row
                        // as not downloaded.
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);


                    }
                });
    }

    /**
     * Downloads the particle bundle into AssetFileStore.getParticlesDir(). This is always the last
     * step of the particle chain, so its completion goes straight to the finished state.
     */
    public final void downloadFilterBundle(int MAX_AXIS) {
        String filterFileName = currentItem.getParticleBundleUrl();
        // The file name is whatever follows the last "/". For "x/y/fx.bin" that is "fx.bin"; a URL
        // without "/" gives lastIndexOf -1, so the whole string is used.
        String filterFileNameOnly = filterFileName.substring(filterFileName.lastIndexOf("/") + 1);

        DownloadManager
                .newRequest(currentItem.getParticleBundleUrl(), AssetFileStore.getParticlesDir(), filterFileNameOnly)
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new app.download.OnCancelListener() {
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Same scaling as the other steps. With share 25, base 75 and half the
                        // bytes received, the ring shows 87.
                        long EffectLength = (progress.currentBytes * MAX_AXIS / progress.totalBytes) + baseProgress;


                        progressView.setProgress((int) EffectLength);


                    }
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = true;
                        progressView.setProgress(100.0F);
                        downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                        downloadButton.setEnabled(false);
                        showCompletionAnimation();
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);


                    }


                });
    }

    /**
     * Downloads the transition bundle into AssetFileStore.getTransecationDir(), naming the file
     * after the last URL segment, the same way downloadFilterBundle does.
     */
    public final void downloadTransitionBundle(int MAX_AXIS) {
        String transectionFileName = currentItem.getTransitionBundleUrl();
        String transectionFileNameOnly = transectionFileName.substring(transectionFileName.lastIndexOf("/") + 1);
        DownloadManager
                .newRequest(currentItem.getTransitionBundleUrl(), AssetFileStore.getTransecationDir(), transectionFileNameOnly)
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new app.download.OnCancelListener() {
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long transectionLength = (progress.currentBytes * MAX_AXIS / progress.totalBytes) + baseProgress;
                        Logger2.debug("Progress", "Transecation : " + transectionLength);

                        progressView.setProgress((int) transectionLength);
                    }
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Advances the offset by this step's share. The particle bundle is the
                        // only file that can still be missing after this step in either mode.
                        baseProgress += MAX_AXIS;
                        Logger2.debug("OnProgressListener", "Complete");
                        if (new java.io.File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                            MyApplication.isAppInBackground = false;
                            downloadComplete = true;
                            progressView.setProgress(100.0F);
                            downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                            downloadButton.setEnabled(false);
                            showCompletionAnimation();

                        } else {
                            downloadFilterBundle(MAX_AXIS);
                            return;
                        }


                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * Downloads the song into fileUtils.getSongDir(). Only startThemeDownload calls this, and it
     * always checks the song first, so this step always starts at offset 0.
     */
    public final void downloadSongFile(int MAX_AXIS) {
        DownloadManager
                .newRequest(currentItem.getSongUrl(), fileUtils.getSongDir(), MyApplication.getFileNameFromPath(
                        currentItem.getSongUrl()))
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new app.download.OnCancelListener() {
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Because the song is first, baseProgress is assigned rather than added
                        // to. It ends at the last reported value; for example, with share 50,
                        // 4,000,000 of 4,000,000 bytes leaves it at 50. The completion callback
                        // therefore does not add the share again.
                        long songLength = (progress.currentBytes * MAX_AXIS / progress.totalBytes);
                        baseProgress = songLength;
                        progressView.setProgress((int) songLength);

                    }
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger2.debug("OnProgressListener", "Complete");
                        // Picks the next missing file in the same order startThemeDownload uses.
                        // When none is missing, it finishes directly.
                        if (withImage) {
                            if (!new java.io.File(currentItem.getImageZipPath()).exists()) {
                                downloadImageArchive(MAX_AXIS);
                                return;

                            } else if (!new java.io.File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
                                downloadTransitionBundle(MAX_AXIS);
                                return;

                            } else if (!new java.io.File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                                downloadFilterBundle(MAX_AXIS);
                                return;

                            } else {
                                MyApplication.isAppInBackground = false;
                                downloadComplete = true;
                                progressView.setProgress(100.0F);
                                downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                                downloadButton.setEnabled(false);
                                showCompletionAnimation();

                            }

                        } else {
                            if (!new java.io.File(currentItem.getEncryptedTransitionBundlePath()).exists()) {
                                downloadTransitionBundle(MAX_AXIS);
                                return;

                            } else if (!new java.io.File(currentItem.getEncryptedParticleBundlePath()).exists()) {
                                downloadFilterBundle(MAX_AXIS);
                                return;

                            } else {
                                MyApplication.isAppInBackground = false;
                                downloadComplete = true;
                                progressView.setProgress(100.0F);
                                downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                                downloadButton.setEnabled(false);
                                showCompletionAnimation();

                            }


                        }


                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        Logger2.debug("OnProgressListener", "Error");
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);
                    }
                });
    }

    /**
     * Delays the Done state by two seconds after the final download. Meanwhile the button stays
     * disabled with the checking text set by the caller.
     */
    public final void showCompletionAnimation() {
        // Waits for the animation before the button switches to "done"
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000); // Duration of the animation in milliseconds

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the animation ends, enable the button and show the completed state
                downloadButton.setEnabled(true);
                // This background is the same one the error paths set, so Done and Retry look
                // alike apart from the text.
                downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));

                downloadButton.setText(getContext().getResources().getString(R.string.done)); // Change button text
                Logger2.debug("Progress", "==> Complate");

            }
        });

        valueAnimator.start();
    }

    /**
     * Progress points already taken by the song in the pending chain. downloadAuxiliaryFile draws
     * its share on top of this value.
     */
    public long extraBaseProgress = 0; // तेव्हांच्या बेस

    /**
     * Runs the two-file chain for non-particle themes: the song first, then the single encrypted
     * bundle. Like startThemeDownload, it returns without starting anything when both files are
     * present.
     */
    public void startPendingDownload(PhotoStoryItem item, Context context) {
        this.pendingItem = item;
        this.pendingFileUtils = new FileUtils();
        this.context = context;
        extraBaseProgress = 0;

        int missingCount = 0;

// ○ पेंडिंग फाईल्स check करा
        if (!new File(pendingItem.getEncryptedBundlePath()).exists()) missingCount++;
        if (!new File(pendingItem.getSongPath()).exists()) missingCount++;

// ○ जर सर्व आहेत, तर continue करू नका
        if (missingCount == 0) return;

// ○ Progress विभागाचे (उदा. 1 part → 100, 2 parts → 50 + 50)
        int MAX_PROGRESS = 100;
        switch (missingCount) {
            case 1:
                MAX_PROGRESS = 100;
                break;
            case 2:
                MAX_PROGRESS = 50;
                break;
        }

// ○ Logic: नेमकी कोणती डाउनलोड remaining आहे ते ठरवा
        if (!new File(pendingItem.getSongPath()).exists()) {
            downloadPendingPart(MAX_PROGRESS);
        } else if (!new File(pendingItem.getEncryptedBundlePath()).exists()) {
            downloadAuxiliaryFile(MAX_PROGRESS);

        }

    }

    /**
     * Downloads the pending item's song into pendingFileUtils.getSongDir(). Its last progress
     * value becomes extraBaseProgress, and completion either starts the bundle or finishes.
     */
    public final void downloadPendingPart(int MAX_AXIS) {
        DownloadManager
                .newRequest(pendingItem.getSongUrl(), pendingFileUtils.getSongDir(), MyApplication.getFileNameFromPath(pendingItem.getSongUrl()))
                .build()
                .setOnStartListener(() -> {
                })
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(new app.download.OnCancelListener() {
                })
                .setOnProgressListener(progress -> {
                    // With share 50, a completed song leaves both the ring and extraBaseProgress
                    // at 50. With share 100 the song was the only missing file.
                    long songLength = (progress.currentBytes * MAX_AXIS / progress.totalBytes);
                    extraBaseProgress = songLength;
                    progressView.setProgress((int) songLength);
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {

                        // The bundle is checked again here, because it may have been present from
                        // the start.
                        if (!new java.io.File(pendingItem.getEncryptedBundlePath()).exists()) {
                            downloadAuxiliaryFile(MAX_AXIS);
                            return;

                        } else {
                            MyApplication.isAppInBackground = false;
                            downloadComplete = true;
                            progressView.setProgress(100.0F);
                            downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                            downloadButton.setEnabled(false);
                            showCompletionAnimation();

                        }
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);

                    }
                });
    }

    /**
     * Downloads the pending item's bundle into pendingFileUtils.getBundleDir(), using the last URL
     * segment as the file name. It is always the final step, so completion goes straight to the
     * finished state.
     */
    public final void downloadAuxiliaryFile(int MAX_AXIS) {
        String filterFileName = pendingItem.getBundleUrl();
        String filterFileNameOnly = filterFileName.substring(filterFileName.lastIndexOf("/") + 1);

        DownloadManager
                .newRequest(pendingItem.getBundleUrl(), pendingFileUtils.getBundleDir(), filterFileNameOnly)
                .build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new app.download.OnCancelListener() {
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // For example, with share 50, extraBaseProgress 50 and half the bundle
                        // received, the ring shows 75. When the bundle is the only missing file,
                        // the offset is 0 and the share is 100.
                        long EffectLength = (progress.currentBytes * MAX_AXIS / progress.totalBytes) + extraBaseProgress;
                        progressView.setProgress((int) EffectLength);


                    }
                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = true;
                        progressView.setProgress(100.0F);
                        downloadButton.setText(getContext().getResources().getString(R.string.checking_file));
                        downloadButton.setEnabled(false);
                        showCompletionAnimation();
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        MyApplication.isAppInBackground = false;
                        downloadComplete = false;
                        downloadButton.setBackground(getContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                        downloadButton.setText(getContext().getResources().getString(R.string.retry));
                        downloadButton.setEnabled(true);


                    }


                });

    }

    //-----------------------------------------------Open Theme------------------------------------

    public static int getMediaDuration(String mediaPath, Context context) {
        int timeInMillisec = 0;
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(mediaPath));
            if (mp != null) {
                timeInMillisec = mp.getDuration();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeInMillisec;
    }

    /**
     * Passes the downloaded item to the Unity editor. Shared launch fields on the MyApplication
     * singleton are filled first, then the bundles for the theme type are decrypted and
     * onThemeClick is called with a type-specific payload and final argument.
     */
    public final void openEditorWithItem(PhotoStoryItem item) {

        // Without a live Unity activity, it starts one with NEW_TASK and CLEAR_TOP and finishes
        // the hosting activity. It then returns, so this item is not handed on.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context, UnityPlayerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        MyApplication.getInstance().defaultVideoFlag = "2";
        MyApplication.getInstance().unityPlayerActivity.lastTitle = item.getTitle();
        MyApplication.getInstance().creationSourceTag = "created_video_from_home_photo_story_see_all";

        if (item.getAudioFlag().equals("1"))
            MyApplication.getInstance().lastChosenAudio = item.getAudioName();

        MyApplication.getInstance().currentProgress = 0;
        MyApplication.isCreationRunning = true;

        //Set Single Mode
        MyApplication.getInstance().viewMode = "S";

        MyApplication.getInstance().unityPlayerActivity.lastImagePath = item.getAudioName();

        // "unlimited" becomes a cap of "50"; any other value is passed on as the item's string.
        if (item.getMaxImages().equalsIgnoreCase("unlimited"))
            MyApplication.getInstance().maxItemsPerPage = "50";
        else
            MyApplication.getInstance().maxItemsPerPage = item.getMaxImages();
        MyApplication.getInstance().unityPlayerActivity.setViewMode("S");

        MyApplication.getInstance().pendingTemplatePath = item.getThemeType();
        MyApplication.getInstance().lastSongTitle = item.getSongPath();


        // Mirrors the item's image mode as one of the two fixed keys.
        if (item.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().pendingSearchKey = "with_img";
        } else {
            MyApplication.getInstance().pendingSearchKey = "without_img";
        }

        // Particle themes need both encrypted bundles. Each is decrypted to its local path, and
        // decryptFileSafely deletes an output that failed, so the exists checks that follow detect
        // any failure and stop with a toast.
        if (item.getThemeType().equalsIgnoreCase("particle")) {

            try {
                File encryptedTransectionFile = new File(item.getEncryptedTransitionBundlePath());
                File decryptedTransectionFile = new File(item.getLocalTransitionBundlePath());

                File encryptedParticleFile = new File(item.getEncryptedParticleBundlePath());
                File decryptedParticleFile = new File(item.getLocalParticleBundlePath());

                if (!encryptedTransectionFile.exists() || !encryptedParticleFile.exists()) {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        this.decryptFileSafely(encryptedTransectionFile, decryptedTransectionFile, context);
                        this.decryptFileSafely(encryptedParticleFile, decryptedParticleFile, context);
                        if (!decryptedTransectionFile.exists() || !decryptedParticleFile.exists()) {
                            Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().isSongSelected = true;

                    // Builds the editor parameters. AudioEndTime is whole seconds, rounded down: a
                    // 95,400 ms song gives 95. A failed duration read gives 0.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("TransitionBundlePath", item.getLocalTransitionBundlePath());
                        jsonObject.put("TransitionPrefabName", item.getTransitionPrefabName());
                        jsonObject.put("ParticleBundlePath", item.getLocalParticleBundlePath());
                        jsonObject.put("PrefabName", item.getParticlePrefabName());
                        int duration = getMediaDuration(item.getSongPath(), context);
                        long MillisecondToSecond = TimeUnit.MILLISECONDS.toSeconds(duration);
                        jsonObject.put("SongPath", item.getSongPath());
                        jsonObject.put("FilterBundlePath", "");
                        jsonObject.put("FilterPrefabName", "");
                        jsonObject.put("AudioStartTime", "0");
                        jsonObject.put("AudioEndTime", MillisecondToSecond);
                        jsonObject.put("CurrentSize", "0");
                        jsonObject.put("VideoPath", "");
                        jsonObject.put("videoStartPosition", "0");
                        jsonObject.put("videoEndPosition", "10000");
                        jsonObject.put("IsVideo", "0");
                        jsonObject.put("IsUserPlusModual", "0");
                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }

                    // This string is stored before imagesPath is added below. Only the string
                    // passed to onThemeClick in the image branch carries the image list.
                    MyApplication.getInstance().unityDataJson = jsonObject.toString();

                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        {
                            try {
                                // The zip is expanded into the item's image folder each time. An
                                // IOException shows a toast and stops before the editor opens.
                                FileUtils.unzip(new File(item.getImageZipPath()), new File(item.getImageFolderPath()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // The images come from a subfolder named after the bundle prefab. If it
                        // does not exist, listFiles returns null, and the loop's exception is
                        // caught by the outer catch with no toast. File order follows listFiles
                        // and is not sorted.
                        File directory = new File(item.getImageFolderPath() + File.separator + item.getBundlePrefabName());
                        File[] files = directory.listFiles();

                        JSONArray selectedImageRawJsonArray = new JSONArray();

                        for (File file : files) {
                            selectedImageRawJsonArray.put(file.getAbsolutePath());
                        }

                        MyApplication.getInstance().selectedSongsJson = selectedImageRawJsonArray;

                        try {

                            jsonObject.put("imagesPath", selectedImageRawJsonArray);

                            //open full screen view
                            MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                            // The preview object in Unity is messaged before onThemeClick. The
                            // same two steps come before each image-mode launch below.
                            UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");

                            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, jsonObject.toString(), 0, 0, 6);
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // open creation without image
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, "", 0, 0, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item.getThemeType().equalsIgnoreCase("photo_story")) {
            try {
                File encryptedFile = new File(item.getEncryptedBundlePath());

                if (!encryptedFile.exists()) {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                } else {
                    this.decryptFileSafely(encryptedFile, new File(item.getDecryptedBundlePath()), context);
                    if (!new File(item.getDecryptedBundlePath()).exists()) {
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MyApplication.getInstance().isSongSelected = false;
                    MyApplication.getInstance().unityDataJson = item.getDecryptedBundlePath() + "?" +
                            item.getBundlePrefabName() + "?" +
                            item.getSongPath() + "?1?" +
                            MyApplication.getInstance().maxItemsPerPage;

                    if (item.getImageMode().equalsIgnoreCase("with_img")) {
                        //open full screen view
                        MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                        UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 4);
                    } else {
                        //Open creation without image
                        MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getThemeType().equalsIgnoreCase("drip")) {
            // When the encrypted file is missing, this branch does nothing: there is no toast and
            // the dialog is already dismissed. Any other themeType likewise ends after the shared
            // fields are set.
            File encryptedFile = new File(item.getEncryptedBundlePath());
            if (encryptedFile.exists()) {
                File decryptedFile = new File(item.getDecryptedBundlePath());
                try {
                    this.decryptFileSafely(encryptedFile, decryptedFile, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!decryptedFile.exists()) {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                MyApplication.getInstance().isSongSelected = false;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("DripBundlePath", item.getDecryptedBundlePath());
                    jsonObject.put("DripPrefabName", item.getBundlePrefabName());
                    jsonObject.put("SongPath", item.getSongPath());
                    MyApplication.getInstance().unityDataJson = jsonObject.toString();
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
                // The backslash before the placeholder makes a one-character placeholder match
                // literally in the split regex, even when it is a regex metacharacter.
                MyApplication.getInstance().effectNamesA = item.getEffectNamesA().split("\\" + MyApplication.emptyPlaceholder);
                MyApplication.getInstance().effectNamesB = item.getEffectNamesB().split("\\" + MyApplication.emptyPlaceholder);


                if (item.getImageMode().equalsIgnoreCase("with_img")) {

                    //open full screen view
                    MyApplication.getInstance().unityPlayerActivity.openFullScreenView();
                    UnityPlayer.UnitySendMessage("TempletePreviewManager", "OpenTempletePreview", "");
                    MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().unityDataJson, 0, 0, 0);
                } else {
                    MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context, MyApplication.getInstance().maxItemsPerPage, 0, 0, 1);
                }

            }
        }
    }


    /**
     * Swallows every decryption failure and deletes the output file, so callers judge success only
     * by whether the decrypted file exists.
     */
    public final void decryptFileSafely(File encryptedFile, File decryptFile, Context context) {
        try {
            this.decryptFile(encryptedFile, decryptFile, context);
            Logger2.info("Partical", "File decrypted successfully!");

        } catch (Exception e) {
            Logger2.info("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            decryptFile.delete();
        }

    }

    /**
     * Decrypts the whole file in memory with a Blowfish key made from the signature hash string's
     * default-charset bytes. The 2 passed to init is Cipher.DECRYPT_MODE.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(this.getSignatureHash(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(2, secretKey);
        java.io.FileInputStream fis = new java.io.FileInputStream(inputFile);
        try {
            byte[] encryptedData = new byte[(int) inputFile.length()];
            fis.read(encryptedData);
            // doFinal runs before the output stream is opened, so a wrong key or bad padding
            // throws without creating the output file.
            byte[] decryptedData = cipher.doFinal(encryptedData);
            java.io.FileOutputStream fos = new java.io.FileOutputStream(outputFile);
            fos.write(decryptedData);
            fos.close();
        } finally {
            fis.close();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Checks the remote flag and network again on every call, because a failed load calls this
     * method again. Retries come at once with no delay or limit, and they stop only when a load
     * succeeds or a check fails and hides the ad view.
     */
    public void loadNativeAd() {
        if (AppConfig.getInstance(context).getString("native_download_template_on_off","on").equalsIgnoreCase("on")){
            if (ThemeJsonParser.isNetworkAvailable(context)) {
                String adUnitId = "";
                // AdConfig.testMode alone decides which of the two unit ids is requested.
                if (AdConfig.testMode) {
                    adUnitId = "ca-app-pub-3940256099942544/2247696110";
                } else {
                    adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
                }
                aperoBanner.loadNativeAd((Activity) context, adUnitId, new NativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(AdLoadResult impressionData) {
                        super.onNativeAdLoaded(impressionData);
                    }

                    @Override
                    public void onAdFailedToLoad(AdError2 error) {
                        super.onAdFailedToLoad(error);
                        Log.d("NativeAdsFailed", "Failed To Download Theme And Load Again");
                        loadNativeAd();
                    }
                });
            } else {
                aperoBanner.setVisibility(View.GONE);
                Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
            }
        }else {
            aperoBanner.setVisibility(View.GONE);
            Logger2.info("AdsSplash", "NATIVE_SELECT_IMAGE_ON_OFF : Off");
        }

    }

}
