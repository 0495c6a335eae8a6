/*
 * Static bridge between the Unity scene and the Android host: callers pass the hosting activity as
 * a Context, most methods hop to the UI thread to change views, dialogs or shared MyApplication
 * state, and replies go back through UnityPlayer.UnitySendMessage as strings whose fields are
 * joined by "?". The export path runs prepareSongForCreateVideo, then createVideo, which schedules
 * VideoCreator three seconds later, then LoadVideo when the video is done. LoadVideo either shows
 * the interstitial that LoadIntAds loaded earlier or goes straight to finishCreation, which opens
 * the share screen and clears per-project state. The static fields carry state between these
 * separate calls, such as the context the ad callbacks need and the saved video's path and Uri.
 * The move helpers copy finished files into the shared Movies or DCIM collections, using
 * MediaStore rows on API 29 and up and plain file paths below that.
 */
package com.evvario.bridge;

import config.AdConfig;
import config.AppConfig;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.dialog.BackPreviewDialog;
import app.dialog.RemoveWatermarkDialog;
import app.dialog.RewardWatermarkDialog;
import app.util.Logger2;
import app.util.PrefsManager;
import app.util.ThemeJsonParser;


import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.MySharePlayerActivityA;
import com.example.musicvideophotoeditior.unity.activity.TextEditorActivityD;
import com.example.musicvideophotoeditior.unity.activity.TextEditorParticleActivityD;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ads.AdManager;
import ads.NativeAdListener;

import admodel.AdError2;
import adholder.InterstitialAdHolder;

import creation.VideoCreator;

public class AndroidPluginClass {


    /**
     * Assigned on the UI thread by prepareSongForCreateVideo; no method here reads it back.
     */
    public static Context pendingContext;
    /**
     * Cleared by LoadVideo just before it calls ShowIntAd.
     */
    public static NativeAdListener pendingAd;
    /**
     * Context recorded by LoadVideo. The ad callbacks in ShowIntAd receive no context of their
     * own, so they pass this one to finishCreation.
     */
    public static Context activityContext;
    /**
     * Absolute destination path built by createVideo under the Movies folder and appFolderName. It
     * stays empty until createVideo runs, and RefressGellary scans it a second time.
     */
    public static String savedVideoPath = "";
    public static String videoFileName = "";
    /**
     * Set by the three-argument moveFile: a MediaStore content Uri on API 29 and up, a file Uri
     * below that. RefressGellary also sets it below Q.
     */
    public static Uri savedVideoUri;
    /**
     * Filled by LoadIntAds and read by ShowIntAd. It is set back to null after a dismissal, so
     * each loaded ad is shown at most once.
     */
    public static InterstitialAdHolder interstitialAd;
    /**
     * Written by configMediationProvider from the app's string resources.
     */
    public static String interstitialAdId = "";

    /**
     * Sends both MyApplication values to Unity in one "?"-joined string; values 1080 and 1920 give
     * "1080?1920". The log labels the first value height and the second width.
     */
    public static void GetScreenSize(final Context context) {
        Logger2.logDebug("TestOne", "height : " + MyApplication.lastSongSelection + " width : " + MyApplication.lastSelectedFolder);
        UnityPlayer.UnitySendMessage("SetResolution", "SetScreenPreview", MyApplication.lastSongSelection + "?" + MyApplication.lastSelectedFolder);
    }

    /**
     * Opens the reward dialog with the "Filter" tag. Only the first boolean differs from
     * WatchVideoForTransition: true here, false there.
     */
    public static void WatchVideoForFilter(final Context context, final String sliderValue, final String sizePrefab) {
        RewardWatermarkDialog removeWatermarkDialog = new RewardWatermarkDialog(context, "Filter", sliderValue, sizePrefab, true, false);
        removeWatermarkDialog.show();
    }

    /**
     * Same dialog as WatchVideoForFilter, but with the "Transition" tag and both boolean flags
     * false.
     */
    public static void WatchVideoForTransition(final Context context, final String sliderValue, final String sizePrefab) {
        RewardWatermarkDialog removeWatermarkDialog = new RewardWatermarkDialog(context, "Transition", sliderValue, sizePrefab, false, false);
        removeWatermarkDialog.show();
    }

    /**
     * The body is empty, so a call has no effect.
     */
    public static void LaunchHomeScreen(final Context context) {
    }

    /**
     * The context must be a UnityPlayerMainActivity, or the cast throws ClassCastException. The
     * visibility change is posted to the UI thread because views may only be changed there.
     */
    public static void ActivateFooter(final Context context, final String sliderValue) {
        Logger2.logDebug("Filter", "ActivateFooter Call From Unity");
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((UnityPlayerMainActivity) context).bottomMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds and shows the bottom sheet on the UI thread. Only the OK button increments
     * remainingAdDelay; closing the sheet in any other way leaves the counter unchanged.
     */
    public static void NoEditableTextPanel(final Context context, final String sliderValue) {
        Logger2.logInfo("NoEditableTextPanel", "NoEditableTextPanel");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.bottomDialog);
                // The layout is inflated from the activity stored on MyApplication rather than
                // from the context argument, so that activity must already be set.
                LayoutInflater i = LayoutInflater.from(MyApplication.getInstance().unityPlayerActivity);
                View view = i.inflate(R.layout.no_text_panel, null);
                dialog.setContentView(view);
                View btnRemove = view.findViewById(R.id.btnOk);
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The counter is raised before the dismiss, so it is counted even though
                        // the sheet closes right after.
                        MyApplication.getInstance().remainingAdDelay++;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public static void RemoveWaterMark(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // The dialog opens only when a network is available. Otherwise a short toast is
                // shown and isFilterApplied keeps its current value.
                if (ThemeJsonParser.isNetworkAvailable((context))) {
                    Logger2.logDebug("GameAdzone", "mShowBackFromPreviewDailog call");
                    // The flag is cleared before the dialog opens, so anything the dialog triggers
                    // sees it as false.
                    MyApplication.getInstance().unityPlayerActivity.isFilterApplied = false;
                    Logger2.logDebug("RewaredVideo", "=======RemoveWaterMark Call======");
                    RemoveWatermarkDialog removeWatermarkDialog = new RemoveWatermarkDialog(context);
                    removeWatermarkDialog.show();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only shows a centered notice. The toast is built inside runOnUiThread because a Toast needs
     * a Looper thread.
     */
    public static void BackClickFromExport(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(context, "Please wait, Video creating process running!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    // reading the ad unit ids
    private static void configMediationProvider() {

        // Reads three ids from the activity stored on MyApplication, so that activity must be set
        // before this runs. Of the three, only the interstitial id is kept in a field.
        final String ADMOB_BANNER = MyApplication.getInstance().unityPlayerActivity.getString(R.string.admod_banner_id);
        String ADMOB_NATIVE = MyApplication.getInstance().unityPlayerActivity.getString(R.string.admod_native_id);
        interstitialAdId = MyApplication.getInstance().unityPlayerActivity.getString(R.string.admod_interstitial_id);
    }

    /**
     * Passes the id from the caller, unchanged, to the activity's handleWatchAds on the UI thread.
     */
    public static void ExportVideo(final Context context, final String id) {
        Logger2.logDebug("ExportVideo", "Type : " + id);
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().unityPlayerActivity.handleWatchAds(id);
            }
        });
    }

    // starting video creation
    public static void createVideo(Context context, String path1, String path, String fileName, String songArtMatadata) {
        // The name is recorded first, so videoFileName is set even if the scan below fails.
        Logger2.logDebug("createVideo", "createVideo call");
        videoFileName = fileName;
        try {
            // SOURCE_FILE is the file the media scanner is asked to index; the destination path
            // below is only stored.
            String SOURCE_FILE = path + File.separator + fileName;

            // For a storage root "/storage/emulated/0", appFolderName "Clips" and fileName
            // "a.mp4", this yields "/storage/emulated/0/Movies/Clips/a.mp4".
            savedVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + Environment.DIRECTORY_MOVIES + File.separator +
                    MyApplication.appFolderName + File.separator + fileName;
            Logger2.logDebug("AndroidPlugibClass", "RefressGellary : " + SOURCE_FILE);

            // The scan runs asynchronously, and its callback only logs. Any exception is
            // swallowed, so the delayed creation below is still scheduled.
            MediaScannerConnection.scanFile(context, new String[]{
                    SOURCE_FILE.toString()}, null, (path12, uri) -> {
                Logger2.logVerbose("ExternalStorage", "Scanned " + path12 + ":");
                Logger2.logVerbose("ExternalStorage", "-> uri=" + uri);
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, or the constructor throws. After 3000 ms all four strings go to
        // VideoCreator.startCreation unchanged.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoCreator.startCreation(context, path1, path, fileName, songArtMatadata);
            }
        },3000);
    }

    /**
     * Copies the file into dir under the same name, then deletes the source. An existing target is
     * truncated by FileOutputStream. The source is deleted only if transferTo returns, because an
     * exception skips the delete and leaves the source in place.
     */
    private static void moveFile(File file, File dir) throws IOException {
        File newFile = new File(dir, file.getName());
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            outputChannel = new FileOutputStream(newFile).getChannel();
            inputChannel = new FileInputStream(file).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            // The input is closed before the delete; closing it again in finally has no further
            // effect, since FileChannel.close may be called repeatedly.
            inputChannel.close();
            file.delete();
        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }

    }

    /**
     * Moves an image into DCIM under a fixed subfolder. On API 29 and up, every failure is caught
     * and logged, so callers see an exception only from the pre-29 branch.
     */
    public static void moveFileImage(File file, Context context) throws IOException {

        Log.e("moveFile", "Image Folder ");
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentValues values = new ContentValues();
                // These three columns place the row under the relative path; no absolute path is
                // used on this branch.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "MbitEraser");

                ContentResolver resolver = context.getContentResolver();
                // The Uri returned by insert is the only handle to the new row. The copy and the
                // later update both go through it.
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                Log.e("moveFile_image", "Uri " + uri + "File created successfully");
                try {
                    FileChannel outputChannel = null;
                    FileChannel inputChannel = null;
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    // Create the FileInputStream from your File
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // Open the ParcelFileDescriptor for the new file

                    parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rwt");

                    // Create the FileOutputStream using the FileDescriptor from the ParcelFileDescriptor
                    FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                    // Get the FileChannel for the input and output streams
                    inputChannel = fileInputStream.getChannel();
                    outputChannel = fileOutputStream.getChannel();

                    // Read from the input file and write to the new file
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The source is deleted only after the streams are flushed and closed, so a
                    // failed copy leaves the original file in place.
                    if (file.exists()) {
                        file.delete();
                        Logger2.logInfo("isFileExist", "" + file.exists());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // values is cleared first so that the update carries only IS_PENDING, not the
                // name, type and path used at insert.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 29, both folders are created with mkdir, which creates a single level
            // only.
            File fileRoot = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
            Logger2.logInfo("moveFile_image", fileRoot.getAbsolutePath() + "  " + fileRoot.exists());
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitEraser");
            if (!folder.exists()) {
                folder.mkdir();
            }
            Logger2.logInfo("moveFile_image", folder.getAbsolutePath() + "  " + folder.exists());
            ContentValues values = new ContentValues(7);
            // The destination path is built the same way as folder plus the file name, so the DATA
            // column and the written file agree.
            String destinationPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitEraser" + File.separator + file.getName();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.DATA, destinationPath);
            // The MediaStore row is inserted before the bytes are written to destinationPath.
            Uri urlnew = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Logger2.logInfo("moveFile_image", "File created successfully_belo10");
            FileChannel outputChannel = null;
            FileChannel inputChannel = null;

            try {
                // Create the FileOutputStream at the specified path
                FileOutputStream outputStream = new FileOutputStream(destinationPath);

                // Get the FileChannel for the output stream
                outputChannel = outputStream.getChannel();

                // Create the FileInputStream from your File
                FileInputStream inputStream = new FileInputStream(file);

                // Get the FileChannel for the input stream
                inputChannel = inputStream.getChannel();

                // Read from the input file and write to the new file
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                inputChannel.close();
                // Delete the original file to complete the move
                file.delete();
            } finally {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
        }

    }

    /**
     * Video counterpart of moveFileImage: the target is Movies/appFolderName, and savedVideoUri is
     * recorded for later use.
     */
    private static void moveFile(File file, File dir, Context context) throws IOException {

        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // Same insert, copy and publish sequence as moveFileImage, but with a video MIME
                // type and the video collection.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                // The Uri is stored right after the insert, before the copy, so it refers to the
                // inserted row whether or not the copy succeeds.
                savedVideoUri = uri;
                FileChannel outputChannel = null;
                FileChannel inputChannel = null;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    // Create the FileInputStream from your File
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // Open the ParcelFileDescriptor for the new file

                    parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rwt");

                    // Create the FileOutputStream using the FileDescriptor from the ParcelFileDescriptor
                    FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

                    // Get the FileChannel for the input and output streams
                    inputChannel = fileInputStream.getChannel();
                    outputChannel = fileOutputStream.getChannel();

                    // Read from the input file and write to the new file
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                    fileInputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    if (file.exists()) {
                        file.delete();
                        Logger2.logInfo("isFileExist", "" + file.exists());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // Publishes the row. As in moveFileImage, only IS_PENDING is sent, because values
                // was cleared on the line before.
                context.getContentResolver().update(uri, values, null, null);
                Logger2.logInfo("moveFile", "File created successfully");
            } catch (Exception e) {
                e.printStackTrace();
                // The outer catch swallows any failure from insert onward on API 29 and up, so the
                // caller's IOException handler never sees these failures.
                Logger2.logInfo("moveFile", "Fail to create file");
            }
        } else {
            // Below API 29, the Uri is a file Uri for the destination, computed before the folders
            // exist or the copy has run.
            savedVideoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_MOVIES + File.separator +
                    MyApplication.appFolderName + File.separator + file.getName()));
            File fileRoot = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES);
            if (!fileRoot.exists()) {
                fileRoot.mkdir();
            }
            Logger2.logInfo("moveFile", fileRoot.getAbsolutePath() + "  " + fileRoot.exists());
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
            if (!folder.exists()) {
                folder.mkdir();
            }
            Logger2.logInfo("moveFile", folder.getAbsolutePath() + "  " + folder.exists());

            ContentValues values = new ContentValues(7);
            // Same path as the Uri above: storage root, then Movies, then appFolderName, then the
            // source file's name.
            String destinationPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + file.getName();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.DATA, destinationPath);
            // The Uri returned by this insert is not kept; savedVideoUri stays the file Uri set
            // above.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            FileChannel outputChannel = null;
            FileChannel inputChannel = null;

            try {

                // Create the FileOutputStream at the specified path
                FileOutputStream outputStream = new FileOutputStream(destinationPath);

                // Get the FileChannel for the output stream
                outputChannel = outputStream.getChannel();

                // Create the FileInputStream from your File
                FileInputStream inputStream = new FileInputStream(file);

                // Get the FileChannel for the input stream
                inputChannel = inputStream.getChannel();

                // Read from the input file and write to the new file
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                inputChannel.close();

                // Delete the original file to complete the move
                file.delete();

            } finally {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
        }
    }

    // preparing the song for video creation
    public static void prepareSongForCreateVideo(final Context context, String Session, String Types, String songArtMatadata, String name, String transparent) {
        // Stores the context on the UI thread, then calls VideoCreator.prepareSong directly on the
        // calling thread.
        Logger2.logDebug("prepareSongForCreateVideo", "prepareSongForCreateVideo  :" + Session);
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // runOnUiThread runs this at once only when the caller is already on the UI
                    // thread. Otherwise prepareSong may start before pendingContext is assigned.
                    pendingContext = context;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logDebug("Error", "Ex : " + e.getMessage());
                }
            }
        });
        // All five strings go to prepareSong exactly as received from the caller.
        VideoCreator.prepareSong(context, Session, Types, songArtMatadata, name, transparent);
    }

    /**
     * Sets maxPhotoCount from the string on the UI thread.
     */
    public static void currentThemeImages(final Context context, final String inString) {
        Logger2.logDebug("currentThemeImages", "ActivateFooter Call From Unity");
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                // inString must be a decimal integer such as "5". Anything else throws
                // NumberFormatException inside this runnable on the UI thread, where nothing
                // catches it.
                MyApplication.getInstance().maxPhotoCount = Integer.parseInt(inString);
                Logger2.logInfo("SLIDDESHOWE", " currentThemeImages : " + inString);
            }
        });
    }

    /**
     * Toggles the current category in a favourites list stored as one "?"-joined preference
     * string. Stored "a?b" with current "b" becomes "a" and sends "1". With current "c" it becomes
     * "a?b?c" and sends "0".
     */
    public static void FavourtiteTemplateManager(final Context context) {
        String currentFolder = MyApplication.getInstance().unityPlayerActivity.currentCategory2;
        // The regex escapes "?" because split takes a pattern and a bare "?" is a quantifier. An
        // empty preference splits into a single empty string.
        String[] favourites = PrefsManager.getInstance(context).getString("pref_fav_bundle", "").split("\\?");

        ArrayList<String> newFavList = new ArrayList<String>();
        //For Unfavouriate
        boolean isAddUnfavoriate = Arrays.asList(favourites).contains(currentFolder);

        // Removal drops every entry equal to the current category, so any duplicates go as well.
        if (isAddUnfavoriate) {
            for (int i = 0; i < favourites.length; i++) {
                if (!favourites[i].equals(currentFolder)) {
                    newFavList.add(favourites[i]);
                }
            }
            UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");
        }
        //For Favouriate
        else {
            // Adding keeps the existing entries in order and appends the current category at the
            // end.
            Collections.addAll(newFavList, favourites);
            newFavList.add(currentFolder);
            UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
        }
        // Joins the list with "?". An empty accumulator is replaced instead of appended to, so
        // leading empty entries vanish: the list ["", "c"] becomes "c".
        String new_laststring = "";
        for (String s : newFavList) {
            if (new_laststring.equals("")) {
                new_laststring = s;
            } else {
                new_laststring = new_laststring + "?" + s;
            }
        }
        Logger2.logInfo("newFavString", new_laststring);
        // The preference is written before the refresh is posted, so the refresh runs after the
        // new string is stored.
        PrefsManager.getInstance(context).putString("pref_fav_bundle", new_laststring);
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().unityPlayerActivity.refreshFavoriteCategory();
            }
        });


    }

    /**
     * Stores the same path in both fields on the UI thread. ResetSlideshowSound later compares
     * pendingTemplatePath with "particle", and finishCreation clears it.
     */
    public static void currentThemeType(final Context context, final String path) {

        Logger2.logDebug("currentThemeImages", "ActivateFooter Call From Unity");
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().pendingTemplatePath = path;
                MyApplication.getInstance().currentScreenName = path;
                Logger2.logInfo("themeType", "currentThemeImages : " + path);
            }
        });
    }

    /**
     * Clears FLAG_NOT_TOUCHABLE 250 ms after the call reaches the UI thread. The Handler is
     * created inside the UI runnable, so it posts to the main Looper.
     */
    public static void EnableFooter(final Context context, final String sliderValue) {
        Logger2.logInfo("FooterCAll", "EnableFooter call");

        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failure to reach the window is logged and ignored, so the window may
                        // remain untouchable.
                        try {
                            MyApplication.getInstance().unityPlayerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);
            }
        });


    }

    /**
     * Sets FLAG_NOT_TOUCHABLE at once on the UI thread, so the window ignores touches until
     * EnableFooter's delayed clear runs.
     */
    public static void DisableFooter(final Context context, final String sliderValue) {

        Logger2.logInfo("FooterCAll", "DisableFooter call");
        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MyApplication.getInstance().unityPlayerActivity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the media length in milliseconds. It returns 0 when MediaPlayer.create yields null
     * or any call throws. The player is released before the value is returned.
     */
    private static int duration(String path, Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if (mp != null) {
                int i = mp.getDuration();
                mp.release();
                return i;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    /**
     * Acts only when viewMode is exactly "g" or "S" (case-sensitive); other modes send nothing.
     * The message is "path?0?seconds" with the seconds truncated: 65432 ms gives "path?0?65".
     */
    public static void ResetSlideshowSound(Context context) {
        if (MyApplication.getInstance().viewMode.equals("g")) {
            // The "g" branch takes the media path from lastTemplateId and always sends to
            // Slideshow_Audio.
            int firstDuration = duration(MyApplication.getInstance().lastTemplateId, context);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(firstDuration);
            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().lastTemplateId + "?" + 0 + "?" + seconds);
        } else if (MyApplication.getInstance().viewMode.equals("S")) {
            int firstDuration = duration(MyApplication.getInstance().lastSongTitle, context);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(firstDuration);

            // In the "S" branch, the receiving Unity object is SelectMusic when
            // pendingTemplatePath is "particle" in any case, and Slideshow_Audio otherwise.
            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle"))
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", MyApplication.getInstance().lastSongTitle + "?" + 0 + "?" + seconds);
            else
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().lastSongTitle + "?" + 0 + "?" + seconds);
            // Only the "S" branch clears unityLoadingPath.
            MyApplication.getInstance().unityLoadingPath = "";
        }
    }

    // adding slider Values
    public static void VideoZoomSliderValue(final Context context, final float startValue, final float endValue) {
        Logger2.logInfo("VideoZoomSliderValue", "call");
        MyApplication.getInstance().unityPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().unityPlayerActivity.setupSeekBar(startValue, endValue);
            }
        });
    }

    /**
     * Each call flips isMusicPlayerVisible and sends Unity a "?"-joined list of paths. When the
     * flag was false, the list comes from selectedSongsJson; when it was true, it comes from
     * cropPathMap. Two entries "a" and "b" give "a?b".
     */
    public static void SetuserImage(final Context context, final String sliderValue) {
        Logger2.logInfo("AndroidPluginClass : ", " SetuserImage: ");
        ((UnityPlayerMainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Logger2.logInfo("changeimagewithParticale", " : " + MyApplication.getInstance().isMusicPlayerVisible);
                    String path = "";
                    // The flag is flipped before the list is built. If an exception is swallowed
                    // below, the flag stays flipped and nothing is sent to Unity.
                    if (!MyApplication.getInstance().isMusicPlayerVisible) {
                        Logger2.logInfo("changeimagewithParticale", "system");
                        MyApplication.getInstance().isMusicPlayerVisible = true;
                        for (int i = 0; i < MyApplication.getInstance().selectedSongsJson.length(); i++) {
                            if (MyApplication.getInstance().selectedSongsJson.getString(i) != null) {
                                // This branch starts the string at index 0 and prefixes "?" to
                                // every later entry.
                                if (i == 0) {
                                    path = MyApplication.getInstance().selectedSongsJson.getString(i);
                                } else {
                                    path = path + "?" + MyApplication.getInstance().selectedSongsJson.getString(i);
                                }
                            }
                        }
                        // After ChangeImages, this branch sends ResetTransitionImage; the other
                        // branch sends defaultTransitionImage instead.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ResetTransitionImage", "");

                    } else {
                        Logger2.logInfo("changeimagewithParticale", "crop");
                        MyApplication.getInstance().isMusicPlayerVisible = false;
                        // Entries are read by position from 0 to size-1, and any entry whose path
                        // is null is skipped.
                        for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                            if (MyApplication.cropPathMap.get(i).getPath() != null) {
                                // Here the first non-null path starts the string, wherever it sits
                                // in the sequence.
                                if (path.equals("")) {
                                    path = MyApplication.cropPathMap.get(i).getPath();
                                } else {
                                    path = path + "?" + MyApplication.cropPathMap.get(i).getPath();
                                }
                            }
                        }
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                        UnityPlayer.UnitySendMessage("TemplateLoader", "defaultTransitionImage", "");
                    }
                    Logger2.logInfo("changeimagewithParticale", "path :" + path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //==============================================================================================
    // SHOW FULLSCREEN AD
    //==============================================================================================
    public static void ShowIntAd() {
        // Each path through this method leads to finishCreation: directly when the config flag is
        // not "on" or no ad is loaded, and otherwise from the dismiss or failed-to-show callback.
        // The flag defaults to "on" when the key is absent.
        if (AppConfig.getInstance(MyApplication.getInstance().unityPlayerActivity)
                .getString("inter_save_video_done_on_off", "on").equalsIgnoreCase("on")) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                AdManager.getInstance().showInterstitial(MyApplication.getInstance().unityPlayerActivity,
                        interstitialAd, new NativeAdListener() {
                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdDismissed() {
                                super.onAdDismissed();
                                // Dismissal resets remainingAdDelay and finishes creation, then
                                // drops the ad so it cannot be shown again.
                                MyApplication.getInstance().remainingAdDelay = 0;
                                finishCreation(activityContext);
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShow(AdError2 error) {
                                super.onAdFailedToShow(error);
                                // A failed show also resets the counter and finishes creation, but
                                // leaves interstitialAd in place.
                                MyApplication.getInstance().remainingAdDelay = 0;
                                finishCreation(activityContext);
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdFailedToLoad(AdError2 error) {
                                super.onAdFailedToLoad(error);
                            }

                            @Override
                            public void onAdShowed() {
                                super.onAdShowed();
                            }
                        });
            } else {
                finishCreation(activityContext);
            }
        } else {
            finishCreation(activityContext);
        }


    }

    // LOADING INTERSTITIAL AD
    public static void LoadIntAds(Activity context) {
        // Reads the ad ids first and marks appStartCount "0"; finishCreation later sets it to "1".
        configMediationProvider();
        MyApplication.getInstance();
        MyApplication.appStartCount = "0";
        // The unit id is chosen only by AdConfig.isTestMode; interstitialAdId, read just above, is
        // not used for this load.
        String ADMOB_INTERSTITIAL = AdConfig.isTestMode
                ? "ca-app-pub-3940256099942544/1033173712"
                : "ca-app-pub-0000000000000000/0000000000";

        // A new load replaces interstitialAd only when the flag is "on"; otherwise the field keeps
        // whatever it held before.
        if (AppConfig.getInstance(context).getString("inter_save_video_done_on_off", "on").equalsIgnoreCase("on")) {
            Logger2.logDebug("AdsSplash", "INTER_SAVE_VIDEO_DONE_ON_OFF : " + "On");
            interstitialAd = AdManager.getInstance()
                    .loadInterstitial(context, ADMOB_INTERSTITIAL);
        } else {
            Logger2.logDebug("AdsSplash", "INTER_SAVE_VIDEO_DONE_ON_OFF : " + "Off");
        }
    }

    //==============================================================================================
    // VIDEO CREATION COMPLETE
    //==============================================================================================
    public static void LoadVideo(Context context) {
        // Runs when a video is finished. It first deletes the CropTempImg folder and the capture
        // files, ignoring any failure, and then does the rest on the UI thread.
        Logger2.logVerbose("LoadVideo", " LoadVideo call");
        try {
            String path = MyApplication.appFilesPath + File.separator + "CropTempImg" + File.separator;
            File cropDirectory = new File(path);

            MyApplication.getInstance().deleteRecursive(cropDirectory);
            MyApplication.getInstance().deleteGameCaptureFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Always logs "Final_Video_Created". A non-empty lastSelectedTheme is logged
                    // as its own event, plus one total event matched case-insensitively.
                    // "SeeAll_Particle_Video_Create" also logs "Total_Particle_Video_Create"; a
                    // theme matching no group logs no total.
                    MyApplication.getInstance().onAnalyticsEvent("Final_Video_Created", new Bundle());
                    if (MyApplication.lastSelectedTheme != null && !MyApplication.lastSelectedTheme.equalsIgnoreCase("")) {
                        MyApplication.getInstance().onAnalyticsEvent(MyApplication.lastSelectedTheme, new Bundle());
                        if (MyApplication.lastSelectedTheme.equalsIgnoreCase("Home_Grid_Video_Create") || MyApplication.lastSelectedTheme.equalsIgnoreCase("SeeAll_Grid_Video_Create")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_Grid_Video_Create", new Bundle());
                        } else if (MyApplication.lastSelectedTheme.equalsIgnoreCase("Home_Particle_Video_Create") || MyApplication.lastSelectedTheme.equalsIgnoreCase("SeeAll_Particle_Video_Create")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_Particle_Video_Create", new Bundle());
                        } else if (MyApplication.lastSelectedTheme.equalsIgnoreCase("Home_MBit_Song_Video_Create") || MyApplication.lastSelectedTheme.equalsIgnoreCase("SeeAll_MBit_Song_Video_Create") || MyApplication.lastSelectedTheme.equalsIgnoreCase("Search_MBit_Song_Video_Create")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_MBit_Song_Video_Create", new Bundle());
                        } else if (MyApplication.lastSelectedTheme.equalsIgnoreCase("Whatsapp_image_editing") || MyApplication.lastSelectedTheme.equalsIgnoreCase("Whatsapp_video_editing")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_Whatsapp_Video_Create", new Bundle());
                        } else if (MyApplication.lastSelectedTheme.equalsIgnoreCase("insta_video_editing") || MyApplication.lastSelectedTheme.equalsIgnoreCase("insta_image_editing")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_insta_Video_Create", new Bundle());
                        } else if (MyApplication.lastSelectedTheme.equalsIgnoreCase("FB_image_editing") || MyApplication.lastSelectedTheme.equalsIgnoreCase("FB_video_editing")) {
                            MyApplication.getInstance().onAnalyticsEvent("Total_fb_Video_Create", new Bundle());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Stored before ShowIntAd runs, because the ad callbacks read activityContext
                // rather than taking a context argument.
                activityContext = context;
                // The interstitial path is taken only when isIntDisplay is true and the
                // "tag_beely_sub_active" config value is not "1". The value defaults to "0".
                if (MyApplication.isIntDisplay && !AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    pendingAd = null;
                    ShowIntAd();
                } else {
                    finishCreation(activityContext);
                }
            }
        });
    }

    //==============================================================================
    // FINISH PRODUCT CREATE
    //==============================================================================
    public static void finishCreation(Context context) {
        // The analytics call has its own try block, so a failure there still lets the rest of the
        // method run.
        try {
            MyApplication.getInstance().onAnalyticsEvent(MyApplication.getInstance().creationSourceTag, new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.getInstance();
            // Marks appStartCount "1"; LoadIntAds sets it back to "0".
            MyApplication.appStartCount = "1";

            Logger2.logVerbose("LoadVideo", " finishCreation call");
            // With no Unity activity, this relaunches UnityPlayerMainActivity with CLEAR_TOP and
            // NEW_TASK, finishes the given context, and returns without opening the share screen.
            // The context must be an Activity here, or the cast throws.
            if (MyApplication.getInstance().unityPlayerActivity == null) {
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    return;
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            MyApplication.getInstance().sendAnalyticsEvent("VideoEditor_Saved_success", new Bundle());
            // NEW_TASK lets the share screen start from a non-Activity context. The nested
            // "video_info" bundle carries is_from_preview true and video_index 0.
            Intent intent = new Intent(context, MySharePlayerActivityA.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extraInfo = new Bundle();
            extraInfo.putBoolean("is_from_preview", true);
            extraInfo.putInt("video_index", 0);

            intent.putExtra("video_info", extraInfo);
            context.startActivity(intent);

            // Per-project state is cleared after the share screen starts, then the Android layout
            // is shown, Unity is told to close the preview and ads are refreshed. Any exception
            // stops this sequence and is logged.
            MyApplication.getInstance().unityLoadingPath = "";
            MyApplication.getInstance().unityPlayerActivity.currentCategory2 = "";
            MyApplication.getInstance().selectedMusicPath = "";
            MyApplication.getInstance().selectedVideoPath = "";
            MyApplication.getInstance().pendingTemplatePath = "";
            MyApplication.getInstance().effectNamesA = null;
            MyApplication.getInstance().effectNamesB = null;
            MyApplication.getInstance().unityPlayerActivity.currentTemplateName = "";
            MyApplication.getInstance().lastChosenAudio = "";
            MyApplication.transitionPrefabName = "";
            MyApplication.filterPrefabName = "";
            MyApplication.getInstance().defaultVideoFlag = "1";
            MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.VISIBLE);
            UnityPlayer.UnitySendMessage("TempletePreviewManager", "CloseTempletePreview", "");
            MyApplication.getInstance().unityPlayerActivity.refreshAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the given path. The callback only logs the scanned path and
     * Uri.
     */
    public static void RefressGellaryAftrtMove(final Context context, final String path) {
        Logger2.logVerbose("LoadVideo", " RefressGellary call : " + path);
        try {
            MediaScannerConnection.scanFile(context, new String[]{
                    path}, null, (path1, uri) -> {
                Logger2.logVerbose("ExternalStorage", "Scanned " + path1 + ":");
                Logger2.logVerbose("ExternalStorage", "-> uri=" + uri);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the path under Movies/appFolderName from filename. Below Q it sets savedVideoUri to
     * that file's Uri; from Q on, savedVideoUri keeps the value moveFile set.
     */
    public static void RefressGellary(final Context context, final String filename) {

        Logger2.logDebug("RefressGellary", "RefressGellary Call");
        String path = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_MOVIES + File.separator +
                MyApplication.appFolderName + File.separator + filename;
        File file = new File(path);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            savedVideoUri = Uri.fromFile(file);
        }


        // The two scans sit in separate try blocks, so a failure in the first still lets
        // savedVideoPath be scanned.
        try {
            MediaScannerConnection.scanFile(context, new String[]{
                    file.getAbsolutePath()}, null, (path1, uri) -> {
                Logger2.logVerbose("ExternalStorage", "Scanned " + path1 + ":");
                Logger2.logVerbose("ExternalStorage", "-> uri=" + uri);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MediaScannerConnection.scanFile(context, new String[]{
                    savedVideoPath.toString()}, null, (path1, uri) -> {
                // This callback logs savedVideoPath as read when the callback runs, not the path
                // the scanner reports.
                Logger2.logVerbose("ExternalStorage", "Scanned " + savedVideoPath + ":");
                Logger2.logVerbose("ExternalStorage", "-> uri=" + uri);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // set text processing data
    public static void SetTextData(final Context context, final String inString) {
        // Opens TextEditorActivityD on the UI thread and passes the caller's string, unchanged,
        // under the "json" extra.
        Logger2.logInfo("SetTextData", "call");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Intent in = new Intent(context, TextEditorActivityD.class);
                in.putExtra("json", inString);
                context.startActivity(in);
            }
        });
    }

    /**
     * Same as SetTextData, but opens TextEditorParticleActivityD.
     */
    public static void EditInput(final Context context, final String inString) {

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Intent in = new Intent(context, TextEditorParticleActivityD.class);
                in.putExtra("json", inString);
                context.startActivity(in);
            }
        });

    }

    /**
     * Stores the raw string on MyApplication at once, on the caller's thread.
     */
    public static void CroppingSizeIs(final Context context, final String inString) {
        MyApplication.getInstance().unityCallbackStatus = inString;
    }

    /**
     * Moves Path/videoName into the shared Movies collection, scans it, and tells Unity "1"
     * through addAudio.addAudioSuccess. An IOException returns early, and Unity gets no message.
     */
    public static void WithAudiocreateVideo(Context context, String Path, String videoName) {
        Logger2.logInfo("WithAudiocreateVideo", Path);
        Logger2.logInfo("WithAudiocreateVideo", videoName);
        Logger2.logInfo("WithAudiocreateVideo", "exist :  " + new File(Path, videoName).exists());
        try {
            File fileRoot = new File(Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
            // On API 29 and up, moveFile catches its own failures, so the early return below can
            // be reached only through the pre-29 copy.
            moveFile(new File(Path, videoName), fileRoot, context);

            // videoFileName is updated only after the move returns without an IOException.
            videoFileName = videoName;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {

            String path = Environment.DIRECTORY_MOVIES + File.separator +
                    MyApplication.appFolderName + File.separator + videoName;
            File file = new File(path);
            Logger2.logInfo("isVideoExist", file.exists() + "  " + path);
            // Failures from the scan are swallowed, so the success message below is sent whether
            // or not the scan starts.
            MediaScannerConnection.scanFile(context, new String[]{
                    path}, null, (path1, uri) -> {
                Logger2.logVerbose("ExternalStorage", "Scanned " + path + ":");
                Logger2.logVerbose("ExternalStorage", "-> uri=" + uri);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
    }

    /**
     * Shows BackPreviewDialog on the UI thread only while the stored activity reports that the
     * preview is showing; otherwise the call does nothing.
     */
    public static void mShowBackFromPreviewDailog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                Logger2.logDebug("GameAdzone", "mShowBackFromPreviewDailog call");
                if (MyApplication.getInstance().unityPlayerActivity.isPreviewShowing()) {
                    BackPreviewDialog backPreviewDialog = new BackPreviewDialog(context);
                    backPreviewDialog.show();
                }
            }
        });
    }
}
