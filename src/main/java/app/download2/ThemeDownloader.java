/*
 * Downloads the missing preview, image and, when the item has a scene URL, .mbit file of a music
 * item one after another and reports a combined percentage. The constructor counts the absent
 * files, gives each an equal share of 100 and starts the first. Each completion callback checks
 * the disk again and starts the next missing part, in the order preview, image, mbit.
 * downloadedBytes carries the points already earned from one part to the next. Progress,
 * completion and errors go to the main and search screens held by MyApplication when those are
 * non-null.
 */
package app.download2;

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

import app.util.AssetFileStore;
import app.util.FileUtils;
import app.util.Logger2;

import app.model.MusicItem;

/**
 * Download controller, downloads the preview, the image and the .mbit scene part
 * of an item one after another and reports the progress to the open screens
 */
public class ThemeDownloader {

    /**
     * Gives the storage path where the preview and image files are saved.
     */
    public FileUtils helper;

    public MusicItem item;

    /**
     * Progress points earned by finished parts, not bytes. The preview writes it directly and the
     * image adds its share on completion.
     */
    public long downloadedBytes = 0;

    /**
     * Constructing the object starts the whole download; if nothing is missing, it returns without
     * notifying any screen.
     */
    public ThemeDownloader(MusicItem item) {

        this.item = item;
        helper = new FileUtils();
        downloadedBytes = 0;

        int count = 0;

        if (!(new File(item.getPreviewPath())).exists()) {
            count++;
        }
        if (!(new File(item.getImagePath())).exists()) {
            count++;
        }

        // An empty mbit URL means the item has no scene part, so that part is neither counted nor
        // fetched.
        if (!(item.getMbitUrl().equalsIgnoreCase(""))) {
            if (!(new File(item.getMbitPath())).exists()) {
                count++;
            }
        }

        if (count == 0) {
            return;
        }

        int maxProgress = 100;

        // At this point count is between 1 and 3, so every value is matched: three missing parts
        // get 33 each, two get 50 and one gets 100.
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

        // The main screen learns of the start through a progress of 0, while the search screen
        // gets a start event.
        if (MyApplication.mbitMainActivity != null) {
            MyApplication.mbitMainActivity
                    .notifyDownloadProgress(item.getId(), 0);
        }

        if (MyApplication.getInstance().mbitSearchActivity != null) {
            MyApplication.getInstance().mbitSearchActivity.onDownloadStarted(item.getId());
        }


        // Only the first missing part is started here; the rest follow from completion callbacks.
        // The mbit branch repeats the empty-URL test so an item without a scene part never
        // requests one.
        if (!(new File(item.getPreviewPath())).exists()) {
            downloadPreview(maxProgress);

        } else if (!(new File(item.getImagePath())).exists()) {
            downloadImage(maxProgress);

        } else if (!(item.getMbitUrl().equalsIgnoreCase("")) && !(new File(item.getMbitPath())).exists()) {
            downloadMbit(maxProgress);

        }
    }

    /**
     * download preview of the current theme
     **/

    public final void downloadPreview(final int maxProgress) {
        DownloadManager.newRequest(item.getPreviewUrl(), helper.getStoragePath(),
                MyApplication.getFileNameFromPath(item.getPreviewUrl())).build()
                .setOnStartListener(new OnStartListener() {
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
                // Scaled share of this part. Example: share 50 and 300 of 1000 bytes gives 15000 /
                // 1000 = 15. Being first, it writes the value straight into downloadedBytes, which
                // ends at the full share once all bytes are reported.
                long prog = (maxProgress * progress.currentBytes) / progress.totalBytes;
                downloadedBytes = prog;

                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadProgress(
                            item.getId(), prog);
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadProgress(0,
                            item.getId(), prog);
                }
            }
        })
                .start(new OnDownloadCompleteListener() {

                    @Override
                    public void onDownloadComplete() {
                        // Continue with whichever later part is missing; if both exist, the item
                        // is done.
                        if (!(new File(item.getImagePath())).exists()) {
                            retryImage(maxProgress);
                        } else if (!(item.getMbitUrl().equalsIgnoreCase(""))
                                && !(new File(item.getMbitPath())).exists()) {
                            retryMbit(maxProgress);
                        } else {
                            MyApplication.isAppInBackground = false;

                            if (MyApplication.mbitMainActivity != null) {
                                MyApplication.mbitMainActivity.notifyDownloadDone(
                                        item.getId(), "");
                            }
                            if (MyApplication.getInstance().mbitSearchActivity != null) {
                                MyApplication.getInstance().mbitSearchActivity.onDownloadComplete(
                                        0, item.getId(), "");
                            }

                        }
                    }

                    @Override
                    public void onError(DownloadResponse response) {
                        // Errors go to the main screen as a timeout and to the search screen as an
                        // error, and the chain stops.
                        MyApplication.isAppInBackground = false;
                        if (MyApplication.mbitMainActivity != null) {
                            MyApplication.mbitMainActivity.notifyDownloadTimeout(item.getId());
                        }
                        if (MyApplication.getInstance().mbitSearchActivity != null) {
                            MyApplication.getInstance().mbitSearchActivity
                                    .onDownloadError(item.getId());

                        }
						
                    }
                });
    }


    /**
     * download the image of the current theme
     *
     * @param start
     **/

    private void retryImage(int start) {
        // Passes the per-part share through unchanged.
        downloadImage(start);
    }

    /**
     * Saves the image under the storage path and adds its progress to the preview's points.
     * Completion banks the share, then fetches the mbit file if the item has one and it is
     * missing; otherwise it reports the item as done.
     */
    public final void downloadImage(final int maxProgress) {

        DownloadManager.newRequest(item.getImageUrl(), helper.getStoragePath(),
                MyApplication.getFileNameFromPath(item.getImageUrl())).build()
                .setOnStartListener(new OnStartListener() {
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
                // Example: share 33 with 33 earned, and 200 of 1000 bytes, gives 6 + 33 = 39.
                prog = prog + downloadedBytes;
                Logger2.log("Progress", "image : " + prog);
                Logger2.log("OnProgressListenerImage", "currentBytes :-  "
                        + progress.currentBytes + "  totalBytes :-  "
                        + progress.totalBytes);

                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadProgress(
                            item.getId(), prog);
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadProgress(0,
                            item.getId(), prog);
                }

            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {
                // Banked so the mbit file's progress starts above the image's total.
                downloadedBytes += maxProgress;

                if (!(item.getMbitUrl().equalsIgnoreCase(""))
                        && !(new File(item.getMbitPath())).exists()) {
                    retryMbit(maxProgress);
                } else {
                    MyApplication.isAppInBackground = false;
                    if (MyApplication.mbitMainActivity != null) {
                        MyApplication.mbitMainActivity.notifyDownloadDone(
                                item.getId(), "");
                    }
                    if (MyApplication.getInstance().mbitSearchActivity != null) {
                        MyApplication.getInstance().mbitSearchActivity.onDownloadComplete(0,
                                item.getId(), "");
                    }
                }

            }

            @Override
            public void onError(DownloadResponse response) {
                MyApplication.isAppInBackground = false;
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadTimeout(item.getId());
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadError(item
                            .getId());
                }

            }
        });
    }

    /**
     * download the .mbit scene part
     **/
    private void retryMbit(int startProgress) {
        // Passes the per-part share through unchanged.
        downloadMbit(startProgress);
    }

    /**
     * Saves into the particles directory as the prefab name plus ".mbit", not the URL's file name.
     * As the last part, its completion always reports the item as done and adds nothing to
     * downloadedBytes.
     */
    public final void downloadMbit(final int maxProgress) {

        DownloadManager.newRequest(item.getMbitUrl(),
                AssetFileStore.getParticlesDir(), item.getPrefabName() + ".mbit")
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
                // Example: with two parts and the image done at 50, half the file gives 25 + 50 =
                // 75.
                prog = prog + downloadedBytes;

                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadProgress(
                            item.getId(), prog);
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadProgress(0,
                            item.getId(), prog);
                }

            }
        }).start(new OnDownloadCompleteListener() {

            @Override
            public void onDownloadComplete() {
                MyApplication.isAppInBackground = false;
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadDone(
                            item.getId(), "");
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadComplete(
                            0, item.getId(), "");
                }

            }

            @Override
            public void onError(DownloadResponse response) {
                MyApplication.isAppInBackground = false;
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.notifyDownloadTimeout(item.getId());
                }
                if (MyApplication.getInstance().mbitSearchActivity != null) {
                    MyApplication.getInstance().mbitSearchActivity.onDownloadError(item
                            .getId());
                }

            }
        });
    }
}
