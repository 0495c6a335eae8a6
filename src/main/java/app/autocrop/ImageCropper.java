/*
 * Crops a batch of image URIs, given as one separator-joined string, into 720x1280 JPEG files for
 * the Unity player. `init` resets the per-run state and calls `setImagePaths`, which parses the
 * URIs, aligns the shared `MyApplication.cropPathMap` list with them and starts a `CropThread`.
 * The thread shows a progress dialog, calls `cropAt` for each index in order and then hides the
 * dialog. Dialog and text changes are posted to the UI thread. After dismissal `showCropResult`
 * joins the stored paths with "?" and either launches the Unity activity or hands the paths to the
 * running one. `cropPathMap` is shared across runs, so an item whose URI still matches at the same
 * index reuses its earlier output file.
 */
package app.autocrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.model.CropItem;
import app.util.AppDirs;
import app.util.Logger2;

public class ImageCropper {

    public TextView progressText;
    public Animation loaderAnim;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public Context context;
    public MyApplication app;
    public Uri[] uris;
    public String joinedPaths;
    public Uri croppedUri;
    /**
     * Static and reassigned by every `init` call, so it holds the resolver of the most recently
     * initialised context.
     */
    public static ContentResolver resolver;
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Output paths in processing order, covering both newly written files and paths reused from
     * `cropPathMap`.
     */
    public ArrayList<String> cropPaths;
    /**
     * Resolved lazily by the first `cropAt` call of a run and reset to null by `init`.
     */
    public String cropDir;

    /**
     * Runs off the UI thread, so file decoding and writing do not block the screen. It relies on
     * the dialog methods and `updateProgress` posting their view work back to the UI thread.
     */
    public class CropThread extends Thread {
        @Override
        public void run() {
            super.run();
            showProgressDialog();
            int total = uris.length;
            for (int i = 0; i < total; i++) {
                Logger2.debug("AAQQ", "Crop for = " + i);
                cropAt(i);
                // The dialog opens at "1/N", so after index i finishes it shows the number of the
                // next item, capped at the total. For example, with 3 items the text goes "2/3",
                // "3/3", "3/3".
                String prg = Math.min(i + 2, total) + "/" + total;
                Logger2.debug("AAQQ", "CropThread Prg = " + prg);
                updateProgress(prg);
            }
            // This must stay after the loop, because hiding the dialog also triggers `onCropDone`
            // and the hand-off of results.
            hideProgressDialog();
        }
    }

    /**
     * An empty string shows a toast and returns before anything is parsed or started, so `uris`
     * keeps its previous value and no thread runs.
     */
    public void setImagePaths(String paths) {
        if (paths.equals("")) {
            Toast.makeText(context, context.getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
            return;
        }
        // The backslash prefix makes a single-character separator match literally in the regex
        // split.
        String[] split = paths.split("\\" + MyApplication.emptyPlaceholder);
        uris = new Uri[split.length];
        for (int i = 0; i < split.length; i++) {
            uris[i] = Uri.parse(split[i]);
        }
        // The map must be aligned before the thread starts, because `cropAt` indexes it by the
        // same positions as `uris`.
        syncCropList();
        joinedPaths = paths;
        new CropThread().start();
    }

    /**
     * Aligns `cropPathMap` index-for-index with `uris`. Matching entries keep their stored paths,
     * and new URIs get fresh items with no path.
     */
    public void syncCropList() {
        // For a first run, or after the list has been emptied, it simply gets one pathless item
        // per URI.
        if (MyApplication.cropPathMap == null || MyApplication.cropPathMap.size() <= 0) {
            for (Uri uri : uris) {
                CropItem cropItem = new CropItem();
                cropItem.setUri(uri);
                MyApplication.cropPathMap.add(cropItem);
            }
            return;
        }
        // For each index whose entry differs, a new item is inserted there, which shifts later
        // entries right. For example, map [A,B] with uris [A,C,B]: at i=1, C is not B, so C is
        // inserted, giving [A,C,B]. At i=2, B matches.
        for (int i = 0; i < uris.length; i++) {
            boolean isData = false;
            if (i < MyApplication.cropPathMap.size() && uris[i].equals(MyApplication.cropPathMap.get(i).getUri())) {
                isData = true;
            }
            if (!isData) {
                CropItem cropItem2 = new CropItem();
                cropItem2.setUri(uris[i]);
                MyApplication.cropPathMap.add(i, cropItem2);
            }
        }
        // Insertions and a shorter new selection can leave extra entries at the end. These are
        // trimmed so the size equals `uris.length` and `showCropResult` reports only the current
        // selection.
        while (MyApplication.cropPathMap.size() > uris.length) {
            MyApplication.cropPathMap.remove(MyApplication.cropPathMap.size() - 1);
        }
    }

    /**
     * Entry point for a run. It clears the per-run fields before `setImagePaths` starts the
     * thread, so results from an earlier run do not leak into this one. `context` must be an
     * Activity, because later steps cast it.
     */
    public void init(Context context, String path) {
        this.context = context;
        resolver = context.getContentResolver();
        this.joinedPaths = "";
        croppedUri = null;
        cropDir = null;
        cropPaths = new ArrayList<>();
        app = MyApplication.getInstance();
        setImagePaths(path);
    }

    /**
     * Called on the crop thread. Inflating the view and building the dialog happen here, and only
     * creating and showing the dialog is posted to the UI thread. `progressText` is assigned
     * synchronously, before any `updateProgress` post can read it.
     */
    public void showProgressDialog() {

        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        View view = inflater.inflate(R.layout.auto_crop_dialog, null);
        this.progressText = (TextView) view.findViewById(R.id.tv_progress_msg);
        loaderAnim = AnimationUtils.loadAnimation(context, R.anim.loader_rotation);
        this.dialogBuilder = new AlertDialog.Builder(this.context, R.style.AppAlertDialogExit);
        this.dialogBuilder.setView(view);
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Skipped while the activity is finishing, since a dialog cannot be attached to a
                // window that is going away.
                if (!((Activity) ImageCropper.this.context).isFinishing()) {
                    try {
                        ImageCropper.this.dialog = ImageCropper.this.dialogBuilder.create();
                        ImageCropper.this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        ImageCropper.this.dialog.setCancelable(false);
                        // A repeat count of -1 equals `Animation.INFINITE`.
                        loaderAnim.setRepeatCount(-1);
                        progressText.setText(ImageCropper.this.context.getString(R.string.loading_image) + "1/" + ImageCropper.this.uris.length);
                        if (ImageCropper.this.dialog != null && !ImageCropper.this.dialog.isShowing()) {
                            ImageCropper.this.dialog.show();
                        }
                    } catch (WindowManager.BadTokenException e) {
                        Logger2.info("WindowManagerBad ", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Dismissal and `onCropDone` are posted together. The result hand-off therefore runs on the UI
     * thread after the dialog is gone, even when the activity is finishing.
     */
    public void hideProgressDialog() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!((Activity) ImageCropper.this.context).isFinishing() && ImageCropper.this.dialog != null && ImageCropper.this.dialog.isShowing()) {
                    ImageCropper.this.dialog.dismiss();
                }
                ImageCropper.this.onCropDone();
            }
        });
    }

    /**
     * Returns the base storage directory plus "CropTempImg" and a trailing separator, creating it
     * if it is absent. The trailing separator lets `buildOutputName` append a file name directly.
     */
    public final String getCropDir() {
        String dirPath = getStorageDir() + "CropTempImg" + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    /**
     * The returned path always ends with a separator. The directory is created on demand, and the
     * result of `mkdirs` is not checked.
     */
    public final String getStorageDir() {
        String sb = AppDirs.baseDir.getAbsolutePath() +
                File.separator;
        File file = new File(sb);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sb;
    }

    /**
     * The name combines a second-resolution timestamp with the index, as `cropDir` + timestamp +
     * "_" + i + "_.jpg". This keeps files from one run apart even when several are written within
     * the same second. It depends on `cropDir` already being set.
     */
    public String buildOutputName(int i) {
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return cropDir + format + "_" + i + "_.jpg";
    }

    /**
     * Draws the source bitmap centered on a canvas of the target size, over a
     * center-cropped scaled copy of itself used as background.
     */
    public Bitmap fitBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        try {
            float widthScale = targetWidth / ((float) bitmap.getWidth());
            float heightScale = targetHeight / ((float) bitmap.getHeight());
            float fitWidth;
            float fitHeight;
            // The smaller scale applies, so the whole source fits inside the canvas. Example:
            // 1000x500 into 720x1280 gives scale 0.72, a 720x360 foreground and offsetY 460.
            if (heightScale < widthScale) {
                fitWidth = ((float) bitmap.getWidth()) * heightScale;
                fitHeight = ((float) bitmap.getHeight()) * heightScale;
            } else if (widthScale < targetWidth) {
                fitWidth = ((float) bitmap.getWidth()) * widthScale;
                fitHeight = ((float) bitmap.getHeight()) * widthScale;
            } else {
                fitWidth = 0.0f;
                fitHeight = 0.0f;
            }
            int outWidth = (int) targetWidth;
            int outHeight = (int) targetHeight;
            Bitmap background = BitmapUtil.scaleBitmap(bitmap, outWidth, outHeight);
            bitmap.getWidth();
            bitmap.getHeight();
            // Without a scaled background, the ratio defaults to 1, which selects the
            // width-cropping branch below.
            float backgroundRatio = background != null ? ((float) background.getWidth()) / ((float) background.getHeight()) : 1.0f;
            float canvasWidth = (float) outWidth;
            Bitmap createBitmap = Bitmap.createBitmap((int) canvasWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            if (background != null && !background.isRecycled()) {
                int right = background.getWidth();
                int bottom = background.getHeight();
                int top;
                int left;
                // A portrait background is cut to a vertically centred band with the canvas aspect
                // ratio; otherwise a horizontally centred band is used. For example, with a
                // 1000x800 background on 720x1280, the ratio is 1.25. cropWidth = 800/1280*720 =
                // 450, left = 275, right = 725.
                if (backgroundRatio < 1.0f) {
                    float cropHeight = (((float) background.getWidth()) / canvasWidth) * targetHeight;
                    top = ((int) (((float) background.getHeight()) - cropHeight)) / 2;
                    bottom = top + ((int) cropHeight);
                    left = 0;
                } else {
                    float cropWidth = (((float) background.getHeight()) / targetHeight) * canvasWidth;
                    left = ((int) (((float) background.getWidth()) - cropWidth)) / 2;
                    right = left + ((int) cropWidth);
                    top = 0;
                }
                canvas.drawBitmap(background, new Rect(left, top, right, bottom), new RectF(0.0f, 0.0f, canvasWidth, targetHeight), null);
            }
            // The foreground sits centred over the background. If neither scale branch applied,
            // the fit size is 0 and nothing visible is drawn on top.
            float offsetX = (canvasWidth - fitWidth) / 2.0f;
            float offsetY = (targetHeight - fitHeight) / 2.0f;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(offsetX, offsetY, fitWidth + offsetX, fitHeight + offsetY), null);
            return createBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces the output for one index and appends its path to `cropPaths`. A stored path is
     * reused when possible; otherwise the file is written and its path recorded in `cropPathMap`.
     * Any failure while loading, fitting or writing is swallowed, which leaves the item's path
     * unset, and the thread moves on to the next index.
     */
    public void cropAt(int position) {
        try {
            // The directory is resolved once per run, on first use.
            if (this.cropDir == null) {
                this.cropDir = getCropDir();
            }
            Uri uri = this.uris[position];
            String imageUrlString = buildOutputName(position);
            if (MyApplication.cropPathMap != null) {
                Logger2.debug("CPP", "Crop Path Siz = " + MyApplication.cropPathMap.size());
                Logger2.debug("CPP", "Crop idx = " + position);
                // Reuse needs both the same URI at this index and a non-empty stored path. A null
                // or empty path falls through to a fresh crop.
                if (uri.equals(MyApplication.cropPathMap.get(position).getUri()) && MyApplication.cropPathMap.get(position).getPath() != null) {
                    Logger2.debug("CPP", "Crop Path = " + MyApplication.cropPathMap.get(position).getPath());
                    if (!MyApplication.cropPathMap.get(position).getPath().equals("")) {
                        cropPaths.add(MyApplication.cropPathMap.get(position).getPath());
                        return;
                    }
                }
            }
            try {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // The fixed 720x1280 portrait size determines every output file's dimensions.
                Bitmap crop = fitBitmap(ImageLoader.loadBitmap(this.context, uri), 720, 1280);
                this.croppedUri = toUri(imageUrlString);
                if (this.croppedUri != null) {
                    OutputStream outputStream = null;
                    try {
                        // The file URI from `toUri` is opened through the content resolver. A null
                        // stream skips compression but still records the path.
                        outputStream = resolver.openOutputStream(this.croppedUri);
                        if (outputStream != null) {
                            crop.compress(this.compressFormat, 100, outputStream);
                        }
                        this.cropPaths.add(imageUrlString);
                        Logger2.info("AutoCrop", "path : " + imageUrlString);
                        // Updates the item at position.
                        MyApplication.cropPathMap.get(position).setPath(imageUrlString);
                        // The bitmap is recycled only after a successful compress. On an
                        // `IOException` it is left to garbage collection.
                        crop.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeQuietly(outputStream);
                    }
                } else {
                    Logger2.info("tag", "not defined image url");
                }
            } catch (Exception ignore) {
            }
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
        }
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Swallows every `Throwable` from closing, so a failed close never masks the outcome of the
     * write.
     */
    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Called from the UI-thread runnable in `hideProgressDialog`.
     */
    public void onCropDone() {
        showCropResult();
    }

    /**
     * Deletes depth-first, so children go before their directory, because `File.delete` does not
     * remove a non-empty directory. Errors while listing are caught and the delete is still
     * attempted.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (!fileOrDirectory.exists()) {
                return;
            }
            if (fileOrDirectory.isDirectory()) {
                for (File file : fileOrDirectory.listFiles()) {
                    deleteRecursive(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a "?"-joined string from every entry of `cropPathMap` with a non-null path, in list
     * order. Entries whose crop failed are left out.
     */
    public final void showCropResult() {
        String croppedPaths = null;
        // An empty map means nothing was selected, and the only result is the toast at the end.
        if (MyApplication.cropPathMap.size() != 0) {
            for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                if (MyApplication.cropPathMap.get(i).getPath() != null) {
                    if (croppedPaths == null) {
                        croppedPaths = MyApplication.cropPathMap.get(i).getPath();
                    } else {
                        croppedPaths = croppedPaths + "?" + MyApplication.cropPathMap.get(i).getPath();
                    }
                }
            }
            if (croppedPaths != null) {
                String[] split = croppedPaths.split("\\?");
                // The number of joined paths becomes the photo count used by the Unity side.
                MyApplication.getInstance().maxPhotoCount = split.length;
                // When no Unity activity is registered, it is launched on top, clearing any
                // activities above it, and the current activity finishes. If the launch throws,
                // control falls through to the direct hand-off below.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(this.context, UnityPlayerMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) this.context).startActivity(intent);
                        ((Activity) this.context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The template preview is closed before the cropped paths are delivered, both on
                // the Unity side and on the activity.
                UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
                MyApplication.getInstance().unityPlayerActivity.onTemplatePreviewClosed();
                // The paths go to the running Unity activity together with the calling activity
                // and the code 4.
                MyApplication.getInstance().unityPlayerActivity.onCropFinished((Activity) this.context, 4, croppedPaths);
                return;
            }
            return;
        }
        Toast.makeText(this.context, this.context.getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe to call from the crop thread, because the text change is posted to the UI thread. The
     * text is the loading string followed by ".. " and the progress, such as "2/3".
     */
    public void updateProgress(final String prgs) {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ImageCropper.this.progressText.setText(ImageCropper.this.context.getString(R.string.loading_image) + ".. " + prgs);
            }
        });
    }
}
