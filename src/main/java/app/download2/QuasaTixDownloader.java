/*
 * Downloads the missing parts of a photo story item one at a time and reports one combined
 * percentage for them. The constructor counts which of the thumbnail, image (only in "with_img"
 * mode), scene bundle and archive files are absent, splits 100 points evenly among them and starts
 * the first. Each part's completion callback checks the disk again and starts the next missing
 * part, in the order thumb, image, unity3d, archive. The shared downloadedBytes field carries
 * points already earned, so each later part reports its progress on top of them. Start, progress,
 * completion and error events go to whichever of four screen references in MyApplication are
 * non-null.
 */
package app.download2;

import android.content.Context;

import com.example.musicvideophotoeditior.application.MyApplication;

import app.download.DownloadResponse;
import app.download.DownloadManager;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;

import java.io.File;

import app.model.PhotoStoryItem;

import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;

/**
 * This class is responsible for downloading QuasaTix item and its all paths
 */
public class QuasaTixDownloader {
    public Context context;
    /**
     * Supplies the target directories for downloadThumb (download dir) and downloadImage (image
     * dir).
     */
    public FileUtils helper;
    /**
     * Despite the name, holds progress points rather than bytes: the share of 0 to 100 already
     * earned by finished parts, which is added to each later part's own progress. downloadThumb
     * overwrites it on every callback, while downloadImage and downloadUnity3d add their full
     * share when they complete.
     */
    public long downloadedBytes = 0;
    /**
     * Set once in the constructor from the image mode. It decides whether the image part is
     * counted and whether downloadThumb's completion goes on to the image before the scene bundle.
     */
    public boolean withImage = false;
    /**
     * Supplies the URLs to fetch, the local paths whose existence decides what is still missing,
     * and the name passed to every screen callback.
     */
    public PhotoStoryItem item;


    /**
     * All work starts here: building the object counts the missing parts and launches the first
     * download, and the rest are chained through completion callbacks, so there is no separate
     * start call. When every part is already on disk, nothing is fetched or reported.
     */
    public QuasaTixDownloader(PhotoStoryItem themeModel, Context ctx) {
        this.item = themeModel;
        this.helper = new FileUtils();
        this.context = ctx;
        downloadedBytes = 0;

        // Number of parts absent on disk: at most four in image mode, three otherwise.
        int count = 0;
        // equalsIgnoreCase accepts any casing of "with_img"; any other mode leaves the image part
        // out of both the count and the chain.
        if(item.getImageMode().equalsIgnoreCase("with_img")) {
            Logger2.log("THEMEMODEL","ImageZip exist : "+((new File(item.getImagePath())).exists()) +"  : "+item.getImagePath() );
            withImage = true;

            if (!(new File(item.getImagePath())).exists()) {
                count++;
            }
        }else{
            withImage = false;
        }
        // Archive, scene bundle and thumbnail are counted in both modes.
        if (!(new File(item.getArchivePath())).exists()) {
            count++;
        }

        if (!(new File(item.getUnity3dPath())).exists()) {
            count++;
        }

        if (!(new File(item.getThumbPath())).exists()) {
            count++;
        }

        // Every part is present, so return before any screen is told of a download; no started or
        // complete event fires.
        if (count == 0) {
            return;
        }

        // Per-part share that each part's progress is scaled to; it stays 100 if count matches no
        // case below.
        int maxProgress = 100;


        // Shares for image items: four missing parts get 25 each, three get 33, two get 50 and one
        // gets 100.
        if(item.getImageMode().equalsIgnoreCase("with_img")) {
            switch (count) {
                case 1:
                    maxProgress = 100;
                    break;
                case 2:
                    maxProgress = 50;
                    break;
                case 3:
                    maxProgress = 33;
                    break;
                case 4:
                    maxProgress = 25;
                    break;
            }
        }else {
            // Without an image at most three parts can be missing, so no case for four is needed.
            // For example, a missing thumbnail and archive give count 2 and a share of 50 each.
            switch (count) {
                case 1:
                    maxProgress = 100;
                    break;
                case 2:
                    maxProgress = 50;
                    break;
                case 3:
                    maxProgress = 33;
                    break;
            }
        }

        Logger2.log("Downloader","count : "+count);
        // Announce the start to each open screen before the first request. Every reference is
        // checked first because any of them may be null.
        if (MyApplication.getInstance().unityPlayerActivity != null){
            MyApplication.getInstance().unityPlayerActivity.onDownloadStarted(item.getName());
        }
        if (MyApplication.getInstance().sharePlayerActivity != null){
            MyApplication.getInstance().sharePlayerActivity.onDownloadStarted(item.getName());
        }

        if (MyApplication.quasaTixSeeAllActivity != null){
            MyApplication.quasaTixSeeAllActivity.onDownloadStarted(item.getName());
        }
        if (MyApplication.quasaTixSearchActivity != null){
            MyApplication.quasaTixSearchActivity.onDownloadStarted(item.getName());
        }


        // Only the first missing part is started here, following the same order the completion
        // callbacks use; each later part begins when the one before it finishes.
        if (withImage) { // with image
            if (!(new File(item.getThumbPath())).exists()) {
                downloadThumb(maxProgress);

            } else if (!(new File(item.getImagePath())).exists()) {
                downloadImage(maxProgress);
            } else if (!(new File(item.getUnity3dPath())).exists()) {
                downloadUnity3d(maxProgress);
            } else if (!(new File(item.getArchivePath())).exists()) {
                downloadArchive(maxProgress);

            }
        }else{ // without image

            // Same chain without the image step: thumb, then scene bundle, then archive.
            if (!(new File(item.getThumbPath())).exists()) {
                downloadThumb(maxProgress);

            } else if (!(new File(item.getUnity3dPath())).exists()) {
                downloadUnity3d(maxProgress);
            } else if (!(new File(item.getArchivePath())).exists()) {
                downloadArchive(maxProgress);

            }
        }

    }

    /**
     * Starts the image download with the share passed in. The parameter is the per-part share, not
     * a starting position.
     */
    private void retryImage(int start) {
        downloadImage(start);
    }

    /**
     * Fetches the image URL into the image directory under the URL's file name and reports
     * progress on top of points already earned. On completion it adds its share, then continues
     * with the scene bundle or archive if either is missing; otherwise it reports the whole item
     * as done.
     */
    public final void downloadImage(final int maxProgress) {
        Logger2.log("THEMEMODEL :: ", "Image > " + helper.getImageDir() + MyApplication.getFileNameFromPath(item.getImageUrl()));
        DownloadManager.newRequest(item.getImageUrl(), helper.getImageDir(), MyApplication.getFileNameFromPath(item.getImageUrl())).build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {

            }

        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }

        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress progress) {
                // Scales this part's bytes to its share; multiplying before dividing keeps integer
                // division from dropping the result to 0. Example: share 33 and 500 of 1000 bytes
                // gives 16500 / 1000 = 16, and with 33 already earned the screens see 49.
                long prog = (maxProgress * progress.currentBytes)
                        / progress.totalBytes;
                prog = prog + downloadedBytes;
                Logger2.log("Progress", "image : " + prog);
                Logger2.log("OnProgressListenerImage", "currentBytes :-  "
                        + progress.currentBytes + "  totalBytes :-  "
                        + progress.totalBytes);
                // Each progress callback sends the same combined value to every screen that is
                // present.
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(item.getName(),prog);
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(item.getName(),prog);

                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadProgress(item.getName(),prog);

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadProgress(item.getName(),prog);

                }

            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {

                // Bank the full share before the next part starts, so that part's progress begins
                // from this total.
                downloadedBytes = downloadedBytes + maxProgress;
                Logger2.log("OnProgressListener", "Complete");
                // The image is only reached after the thumbnail, so only the two later parts are
                // checked, scene bundle first.
                if (!(new File(item.getUnity3dPath())).exists()) {
                    retryUnity3d(maxProgress);

                } else if (!(new File(item.getArchivePath())).exists()) {
                    retryArchive(maxProgress);


                }else{
                    // Reached only when nothing remains: clear the background flag and report
                    // completion. Player screens take a code and the name; list screens take the
                    // name and an empty string.
                    MyApplication.isAppInBackground = false;
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0,item.getName());
                    }
                    if (MyApplication.getInstance().sharePlayerActivity != null) {
                        MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0,item.getName());

                    }
                    if (MyApplication.quasaTixSeeAllActivity != null) {
                        MyApplication.quasaTixSeeAllActivity.onDownloadComplete(item.getName(),"");

                    }
                    if (MyApplication.quasaTixSearchActivity != null) {
                        MyApplication.quasaTixSearchActivity.onDownloadComplete(item.getName(),"");

                    }
                }
            }

            @Override
            public void onError(DownloadResponse response) {
                Logger2.log("OnProgressListener", "Error");
                Logger2.log("onError", response.getUrl());
                // Any failure ends the chain: no later part is started, the background flag is
                // cleared and each present screen gets an error for the item.
                MyApplication.isAppInBackground = false;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadError(item.getName());
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadError(item.getName());

                }

            }
        });
    }


    /**
     * Starts the archive download with the same per-part share.
     */
    private void retryArchive(int start) {
        downloadArchive(start);
    }

    /**
     * Fetches the archive into the particles directory. It is always the last part of the chain,
     * so its completion reports the whole item as done without checking further files and without
     * adding to downloadedBytes.
     */
    public final void downloadArchive(final int maxProgress) {

        String archive = item.getArchiveUrl();
        // The file name is the URL text after its last slash, for example ".../packs/a.zip" gives
        // "a.zip". With no slash, lastIndexOf returns -1 and the whole URL is used.
        String zipFileName = archive.substring(archive.lastIndexOf("/") + 1);
        DownloadManager.newRequest(item.getArchiveUrl(),
                AssetFileStore.getParticlesDir(), zipFileName)
                .build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {

            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                long prog = (maxProgress * progress.currentBytes)
                        / progress.totalBytes;
                // Adds the points from earlier parts. Example: share 25 with 75 already earned,
                // and 500 of 1000 bytes, gives 12 + 75 = 87.
                prog = prog + downloadedBytes;

                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(item.getName(),prog);
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(item.getName(),prog);

                }

                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadProgress(item.getName(),prog);

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadProgress(item.getName(),prog);

                }
            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {
                // The archive is the final step, so success here always means the item is
                // complete.
                MyApplication.isAppInBackground = false;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0,item.getName());
                }if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0,item.getName());

                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadComplete(item.getName(),"");

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadComplete(item.getName(),"");

                }
            }

            @Override
            public void onError(DownloadResponse response) {
                MyApplication.isAppInBackground = false;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadError(item.getName());
                }if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadError(item.getName());

                }
            }
        });
    }


    /**
     * Though named for the thumbnail, it requests the item's song URL into the download directory,
     * and it is started when the thumbnail path is missing. As the first part of the chain, its
     * completion chooses among every later part, including the image step only when withImage is
     * set.
     */
    public final void downloadThumb(final int maxProgress) {

        DownloadManager.newRequest(item.getSongUrl(), helper.getDownloadDir(), MyApplication.getFileNameFromPath(item.getSongUrl()))
                .build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {
            }
        }).setOnPauseListener(new OnPauseListener() {

            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // As the first part, it has nothing earned to add, so it writes its own progress
                // straight into downloadedBytes. Once a callback reports all bytes, the field
                // holds the full share, which is why completion adds nothing. Example: share 50
                // and 1000 of 1000 bytes leaves 50.
                long prog = (maxProgress * progress.currentBytes)
                        / progress.totalBytes;
                downloadedBytes = prog;
                Logger2.log("PrProgress", "" + prog);
                Logger2.log("OnProgressListener", "currentBytes :-  "
                        + progress.currentBytes + "  totalBytes :-  "
                        + progress.totalBytes);

                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(item.getName(),prog);
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(item.getName(),prog);

                }

                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadProgress(item.getName(),prog);

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadProgress(item.getName(),prog);

                }

            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {
                Logger2.log("OnProgressListener", "Complete");
                // Re-check the disk in chain order, skipping any part already present; if every
                // part exists, the item is reported as done at once.
                if(withImage) {
                    if (!(new File(item.getImagePath())).exists()) {
                        retryImage(maxProgress);
                    } else if (!(new File(item.getUnity3dPath())).exists()) {
                        retryUnity3d(maxProgress);
                    } else if (!(new File(item.getArchivePath())).exists()) {
                        retryArchive(maxProgress);
                    } else {
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.getInstance().unityPlayerActivity != null) {
                            MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0,item.getName());
                        }
                        if (MyApplication.getInstance().sharePlayerActivity != null) {
                            MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0,item.getName());

                        }

                        if (MyApplication.quasaTixSeeAllActivity != null) {
                            MyApplication.quasaTixSeeAllActivity.onDownloadComplete(item.getName(),"");

                        }
                        if (MyApplication.quasaTixSearchActivity != null) {
                            MyApplication.quasaTixSearchActivity.onDownloadComplete(item.getName(),"");

                        }

                    }
                }else {
                    // Without an image, the next candidates are the scene bundle and then the
                    // archive.
                    if (!(new File(item.getUnity3dPath())).exists()) {
                        retryUnity3d(maxProgress);
                    } else if (!(new File(item.getArchivePath())).exists()) {
                        retryArchive(maxProgress);
                    } else {
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.getInstance().unityPlayerActivity != null) {
                            MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0,item.getName());
                        }if (MyApplication.getInstance().sharePlayerActivity != null) {
                            MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0,item.getName());

                        }
                        if (MyApplication.quasaTixSeeAllActivity != null) {
                            MyApplication.quasaTixSeeAllActivity.onDownloadComplete(item.getName(),"");

                        }
                        if (MyApplication.quasaTixSearchActivity != null) {
                            MyApplication.quasaTixSearchActivity.onDownloadComplete(item.getName(),"");

                        }
                    }

                }
            }

            @Override
            public void onError(DownloadResponse response) {
                Logger2.log("OnProgressListener", "Error");
                // A failure on the first part stops the chain before any other part is tried.
                MyApplication.isAppInBackground = false;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadError(item.getName());
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadError(item.getName());

                }

                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadError(item.getName());

                }


            }
        });
    }


    /**
     * Starts the scene bundle download with the same per-part share.
     */
    private void retryUnity3d(int start) {
        downloadUnity3d(start);
    }

    /**
     * Fetches the scene bundle into the transaction directory under the URL's last path segment.
     * On completion it banks its share and continues with the archive if that is missing;
     * otherwise it reports the item as done.
     */
    public final void downloadUnity3d(final int maxProgress) {
        Logger2.log("THEMEMODEL :: ", "Transecation > " + AssetFileStore.getTransecationDir() + item.getUnity3dName() + ".unity3d");
        String content = item.getUnity3dUrl();
        // Uses the same last-segment rule as the archive name, so a URL with no slash is used
        // whole.
        String res = content.substring(content.lastIndexOf("/") + 1);
        DownloadManager.newRequest(item.getUnity3dUrl(),
                AssetFileStore.getTransecationDir(), res)
                .build().setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {

            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                long prog = (maxProgress * progress.currentBytes)
                        / progress.totalBytes;
                prog = prog + downloadedBytes;
                Logger2.log("Progress", "Transecation : " + prog);

                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(item.getName(),prog);
                }
                if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(item.getName(),prog);

                }

                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadProgress(item.getName(),prog);

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadProgress(item.getName(),prog);

                }
            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {
                // Bank the share so the archive's progress starts above it. Example: with four
                // parts of 25, this holds 75 after thumb, image and bundle finish.
                downloadedBytes = downloadedBytes + maxProgress;
                Logger2.log("OnProgressListener", "Complete");
                if (!(new File(item.getArchivePath())).exists()) {
                    retryArchive(maxProgress);

                } else {
                    MyApplication.isAppInBackground = false;
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0,item.getName());
                    }if (MyApplication.getInstance().sharePlayerActivity != null) {
                        MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0,item.getName());

                    }
                    if (MyApplication.quasaTixSeeAllActivity != null) {
                        MyApplication.quasaTixSeeAllActivity.onDownloadComplete(item.getName(),"");

                    }
                    if (MyApplication.quasaTixSearchActivity!= null) {
                        MyApplication.quasaTixSearchActivity.onDownloadComplete(item.getName(),"");

                    }
                }
            }

            @Override
            public void onError(DownloadResponse response) {
                MyApplication.isAppInBackground = false;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.onDownloadError(item.getName());
                }if (MyApplication.getInstance().sharePlayerActivity != null) {
                    MyApplication.getInstance().sharePlayerActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSeeAllActivity != null) {
                    MyApplication.quasaTixSeeAllActivity.onDownloadError(item.getName());

                }
                if (MyApplication.quasaTixSearchActivity != null) {
                    MyApplication.quasaTixSearchActivity.onDownloadError(item.getName());

                }
            }
        });
    }
}
