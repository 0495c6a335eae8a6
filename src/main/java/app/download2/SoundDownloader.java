/*
 * Downloads the preview and full audio files of a PhotoStoryItem when either is absent on disk,
 * and reports start, progress, completion and errors to whichever screens held by MyApplication
 * are non-null. The constructor counts the absent files and gives each an equal share of a 0–100
 * progress scale. It then starts the chain: the full file first when it is absent, followed by the
 * preview if needed, or else the preview alone. downloadedBytes carries the share already finished
 * by the full download, so preview progress continues from that point rather than restarting at
 * zero.
 */
package app.download2;

import android.content.Context;

import app.download.DownloadManager;
import app.download.DownloadResponse;
import app.download.OnCancelListener;
import app.download.OnDownloadCompleteListener;
import app.download.OnPauseListener;
import app.download.OnProgressListener;
import app.download.OnStartListener;
import app.download.Progress;
import app.model.PhotoStoryItem;
import app.util.FileUtils;

import com.example.musicvideophotoeditior.application.MyApplication;

import java.io.File;

public class SoundDownloader {

    /**
     * Item whose local paths are checked and whose URLs are fetched; its name is the key passed to
     * every screen callback.
     */
    public PhotoStoryItem sound;
    public FileUtils pathProvider;

    public Context context;
    /**
     * Progress points, not bytes, reached by the full download. The progress listener in
     * downloadFull writes it, and downloadRemote adds it to the preview's own progress.
     */
    public long downloadedBytes = 0;


    /**
     * Constructing the object starts any needed downloads at once; this class has no separate
     * start method.
     */
    public SoundDownloader(PhotoStoryItem sound, Context context) {

        this.sound = sound;
        this.pathProvider = new FileUtils();
        this.context = context;
        downloadedBytes = 0;

        // Counts how many of the two local files are absent: 0, 1 or 2.
        int fileFaile = 0;
        File fullFile = new File(sound.getPreviewPath());
        if (!fullFile.exists()) {
            fileFaile++;
        }
        fullFile = new File(sound.getFullPath());
        if (!fullFile.exists()) {
            fileFaile++;
        }


        // share of the progress bar given to each missing file
        int max = 0;
        switch (fileFaile) {
            // With both files present the constructor returns before any screen is notified or any
            // request is made.
            case 0:
                return;
            case 1:
                max = 100;
                break;
            // With two files absent each gets half the scale: the full file reports 0–50 and the
            // preview then continues from 50 to 100.
            case 2:
                max = 50;
                break;
        }

        // Tells each non-null screen, by item name, that a download is beginning; this happens
        // before the first request is queued.
        if (MyApplication.getInstance().unityPlayerActivity != null)
            MyApplication.getInstance().unityPlayerActivity.onDownloadStart(sound.getName());
        if (MyApplication.getInstance().sharePlayerActivity != null)
            MyApplication.getInstance().sharePlayerActivity.onDownloadStart(sound.getName());
        if (MyApplication.quasaTixSeeAllActivity != null)
            MyApplication.quasaTixSeeAllActivity.notifyDownloadError(sound.getName());
        if (MyApplication.quasaTixSearchActivity != null)
            MyApplication.quasaTixSearchActivity.resetItemProgress(sound.getName());

        // The full file goes first when absent, and its completion listener starts the preview if
        // still needed. The two requests are therefore chained rather than started together.
        File fullFile1 = new File(sound.getFullPath());
        if (!fullFile1.exists()) {
            downloadFull(max);
        } else {
            File previewFile = new File(sound.getPreviewPath());

            // Only the preview is absent here, so it gets the whole 100-point scale with
            // downloadedBytes still 0.
            if (!previewFile.exists()) {
                downloadRemote(max);
            }
        }
    }


    /**
     * Fetches the preview URL into the preview directory and maps its progress onto the scale,
     * offset by whatever the full download already reported.
     */
    public final void downloadRemote(final int totalPercent) {

        // Names the file after the last path segment of the URL; for example, .../clips/a1.mp3
        // gives a1.mp3. A URL with no slash is used whole, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String fileName = sound.getPreviewUrl()
                .substring(sound.getPreviewUrl().lastIndexOf("/") + 1);

        DownloadManager.newRequest(sound.getPreviewUrl(), pathProvider.getPreviewDir(), fileName).build()
                .setOnStartListener(new OnStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {

                    @Override
                    public void onProgress(Progress progress) {
                        // Integer math multiplies before dividing so small fractions don't
                        // truncate to 0. With totalPercent 50 and 300 of 600 bytes this gives 25;
                        // after a finished full download downloadedBytes is 50, so 75 is sent.
                        long progressPercent = totalPercent * progress.currentBytes / progress.totalBytes;

                        long sendProgress = downloadedBytes + progressPercent;

                        if (MyApplication.getInstance().unityPlayerActivity != null)
                            MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(sound.getName(), sendProgress);
                        if (MyApplication.getInstance().sharePlayerActivity != null)
                            MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(sound.getName(), sendProgress);
                        if (MyApplication.quasaTixSeeAllActivity != null)
                            MyApplication.quasaTixSeeAllActivity.updateDownloadProgress(sound.getName(), sendProgress);
                        if (MyApplication.quasaTixSearchActivity != null)
                            MyApplication.quasaTixSearchActivity.setDownloadProgress(sound.getName(), sendProgress);
                    }

                }).start(new OnDownloadCompleteListener() {
                    @Override
                    public void onComplete() {

                        // Completion and error both clear isAppInBackground first, then notify
                        // each non-null screen by the item's name.
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.getInstance().unityPlayerActivity != null)
                            MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0, sound.getName());
                        if (MyApplication.getInstance().sharePlayerActivity != null)
                            MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0, sound.getName());
                        if (MyApplication.quasaTixSeeAllActivity != null)
                            MyApplication.quasaTixSeeAllActivity.notifyDownloadDone(sound.getName(), "");
                        if (MyApplication.quasaTixSearchActivity != null)
                            MyApplication.quasaTixSearchActivity.selectItem(sound.getName(), "");
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.getInstance().unityPlayerActivity != null)
                            MyApplication.getInstance().unityPlayerActivity.onDownloadError(sound.getName());
                        if (MyApplication.getInstance().sharePlayerActivity != null)
                            MyApplication.getInstance().sharePlayerActivity.onDownloadError(sound.getName());
                        if (MyApplication.quasaTixSeeAllActivity != null)
                            MyApplication.quasaTixSeeAllActivity.notifyTimeOut(sound.getName());
                        if (MyApplication.quasaTixSearchActivity != null)
                            MyApplication.quasaTixSearchActivity.clearSelection(sound.getName());
                    }
                });
    }

    /**
     * Fetches the full URL into the sound directory, named by MyApplication.getFileNameFromPath,
     * and records its progress in downloadedBytes for a following preview download.
     */
    public final void downloadFull(final int totalPercent) {
        DownloadManager.newRequest(sound.getFullUrl(), pathProvider.getSoundDir(),
                MyApplication.getFileNameFromPath(sound.getFullUrl())).build()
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
                        long progressPercent = totalPercent * progress.currentBytes / progress.totalBytes;
                        // Kept so downloadRemote can continue from here. Once the current bytes
                        // equal the total, it holds totalPercent, for example 50 when both files
                        // were absent.
                        downloadedBytes = progressPercent;
                        if (MyApplication.getInstance().unityPlayerActivity != null)
                            MyApplication.getInstance().unityPlayerActivity.onDownloadProgress(sound.getName(), progressPercent);
                        if (MyApplication.getInstance().sharePlayerActivity != null)
                            MyApplication.getInstance().sharePlayerActivity.onDownloadProgress(sound.getName(), progressPercent);
                        if (MyApplication.quasaTixSeeAllActivity != null)
                            MyApplication.quasaTixSeeAllActivity.updateDownloadProgress(sound.getName(), progressPercent);
                        if (MyApplication.quasaTixSearchActivity != null)
                            MyApplication.quasaTixSearchActivity.setDownloadProgress(sound.getName(), progressPercent);
                    }
                })
                .start(new OnDownloadCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Chains the preview download with the same share, so with both files
                        // absent the preview covers 50–100. If the preview already exists the item
                        // is finished, and the completion callbacks fire here instead.
                        File previewFile = new File(sound.getPreviewPath());
                        if (!previewFile.exists()) {
                            downloadRemote(totalPercent);
                        } else {
                            MyApplication.isAppInBackground = false;
                            if (MyApplication.getInstance().unityPlayerActivity != null)
                                MyApplication.getInstance().unityPlayerActivity.onDownloadComplete(0, sound.getName());
                            if (MyApplication.getInstance().sharePlayerActivity != null)
                                MyApplication.getInstance().sharePlayerActivity.onDownloadComplete(0, sound.getName());
                            if (MyApplication.quasaTixSeeAllActivity != null)
                                MyApplication.quasaTixSeeAllActivity.notifyDownloadDone(sound.getName(), "");
                            if (MyApplication.quasaTixSearchActivity != null)
                                MyApplication.quasaTixSearchActivity.selectItem(sound.getName(), "");
                        }
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        // An error in the full download ends the chain, and the preview is not
                        // attempted.
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.getInstance().unityPlayerActivity != null)
                            MyApplication.getInstance().unityPlayerActivity.onDownloadError(sound.getName());
                        if (MyApplication.getInstance().sharePlayerActivity != null)
                            MyApplication.getInstance().sharePlayerActivity.onDownloadError(sound.getName());
                        if (MyApplication.quasaTixSeeAllActivity != null)
                            MyApplication.quasaTixSeeAllActivity.notifyTimeOut(sound.getName());
                        if (MyApplication.quasaTixSearchActivity != null)
                            MyApplication.quasaTixSearchActivity.clearSelection(sound.getName());
                    }
                });

    }
}
