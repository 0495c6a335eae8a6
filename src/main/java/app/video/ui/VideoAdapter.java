/*
 * Binds a list of downloadable song theme items from a ThemeFragment into a RecyclerView, with a
 * loading or retry footer row, and turns row taps into downloads, preview playback, a ringtone
 * dialog or applying a theme. Each bind reads the item at its position from dataSource and sets
 * view visibility from the item's downloading, downloaded, playing and info flags. It also
 * installs click listeners that change those flags and call notifyDataSetChanged, so every row is
 * rebound. Applying a downloaded theme decrypts its particle bundle with a key derived from the
 * app's signing certificate, stores paths in MyApplication statics and hands a payload from
 * MyApplication.buildUnityTemplateJson to the Unity player. Static helpers copy files and register
 * a file as the default ringtone on a worker thread, while state shared across rows lives in
 * lastAnimatedPosition, selectedIndex and MyApplication flags.
 */
package app.video.ui;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import app.dialog.BottomRingtonePlayDialog;
import app.download2.ThemeDownloader;
import app.fragment.ThemeFragment;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;
import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.seeall.MbitMainActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;
import app.model.MusicItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owning fragment and the only data source: items, canLoadMore, hasError, sourceType and
     * loadMore() are all read from it. Its activity is cast to MbitMainActivity for playback, so
     * the fragment must be attached to that activity whenever a row is bound or clicked.
     */
    public ThemeFragment dataSource;
    /**
     * Must equal VIEW_TYPE_LOADER. getItemViewType returns that constant for the footer, while
     * onCreateViewHolder and onBindViewHolder test against this field, so the two values must
     * change together.
     */
    public final int loadingViewType=4;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    public int lastAnimatedPosition = -1;
    public Context context;
    public FileUtils storage;
    public static String lastCopiedPath = "";
    /**
     * Eight placeholder drawables shown by Glide while a thumbnail loads; randomColor picks one
     * for each bind.
     */
    public ColorDrawable[] colors ={
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };
    /**
     * Set by the play button: playingIndex gets the row position, while playingPosition gets the
     * fragment's sourceType rather than a row position.
     */
    public int playingIndex=-1;
    public int playingPosition=-1;
    /**
     * Position of the row whose info panel was opened most recently, or -1 before any has been
     * opened; closing that panel does not reset it.
     */
    public int selectedIndex=-1;

    /**
     * The items list and canLoadMore arguments are not stored. Every count and bind reads
     * dataSource instead, so list changes must be made on the fragment's fields.
     */
    public VideoAdapter(Context context, ArrayList<MusicItem> items, boolean canLoadMore, ThemeFragment dataSource) {
        Logger2.logDebug("loadSimpledata","VideoAdapter call");
        this.context = context;
        this.dataSource = dataSource;
        new Random();
        this.storage = new FileUtils();
    }

    // Copies the file from source path to destination path, creating the target folder if needed.
    public static void copyFile(String src, String dst, String targetFolderPath) {
        // Errors never reach the caller: every exception is logged and swallowed. Callers that
        // need to know whether the copy worked must check the destination file themselves, as
        // setRingtone does.
        InputStream in = null;
        OutputStream out = null;

        try {
            // Ensure the target directory exists
            File targetFolder = new File(targetFolderPath);
            // Only targetFolderPath is created. dst is expected to lie inside it; otherwise
            // opening the output stream fails with FileNotFoundException, which is logged.
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }

            // open the source file for reading:
            in = new FileInputStream(src);

            // open the destination file for writing
            out = new FileOutputStream(dst);

            // write the data:
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of file, and only the count actually read is written, so the
            // last partial buffer adds no stale bytes. Example: a 1,500-byte file is written as
            // 1,024 bytes and then 476.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            // close the streams:
            in.close();
            out.flush();
            out.close();

        } catch (FileNotFoundException fnfe) {
            Logger2.logDebug("tag", fnfe.getMessage());
        } catch (Exception e) {
            Logger2.logDebug("tag", e.getMessage());
        } finally {
            // Runs after the normal close as well; closing an already closed file stream again has
            // no effect, so these calls matter only when an exception skipped the close above.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                Logger2.logDebug("tag", e.getMessage());
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                Logger2.logDebug("tag", e.getMessage());
            }
        }
    }

    /**
     * Copies the file at path to a fixed ringtone.mp3 under FileUtils.rootDir/Ringtone, registers
     * that copy in MediaStore as a ringtone and makes it the default. All of this runs on a new
     * background thread, off the UI thread. Because the name is fixed, each call overwrites the
     * previous copy. context must be an Activity because the final toast is posted through
     * runOnUiThread after a cast. A null path does nothing.
     */
    public static void setRingtone(final String path, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (path != null) {
                        String ringtoneName = "ringtone.mp3";
                        String ringtoneDestination = FileUtils.rootDir + File.separator + "Ringtone" + File.separator + ringtoneName;

                        // Copy the file into the ringtone directory before registering it
                        String ringtoneDirPath = FileUtils.rootDir + File.separator + "Ringtone";
                        // Despite its name, source refers to the copy at ringtoneDestination, and
                        // that copy is what gets registered.
                        File source = new File(ringtoneDestination);
                        // copyFileCompat swallows its own errors, so the copy is compared with the
                        // original before registration goes ahead.
                        File original = new File(path);
                        copyFileCompat(path, ringtoneDestination, ringtoneDirPath);
                        // Registration goes ahead only when both files exist and their lengths
                        // match. Example: a 3,000,000-byte original with a 2,048-byte copy logs
                        // the failure and ends the thread.
                        if (!original.isFile() || !source.isFile() || source.length() != original.length()) {
                            Logger2.logInfo("Ringtone","copy failed : "+path);
                            return;
                        }

                        Logger2.logInfo("Ringtone","path : "+path);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, ""+source.getName());
                        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath("file://" + source.getAbsolutePath());
                        // Any earlier MediaStore row for the same copy path is deleted first, so
                        // repeated calls, which always reuse the same file name, do not leave
                        // several rows.
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + source.getAbsolutePath() + "\"", null);
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // Changing the default ringtone needs permission to write system settings.
                        // If that permission is missing, the exception is caught below and no
                        // toast appears.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        Logger2.logInfo("Ringtone","New Uri : "+newUri);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the thread, including a context that is not an Activity, is
                    // only printed; the caller gets no signal.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Passes straight to copyFile, so it has the same log-and-swallow error behaviour.
     */
    public static void copyFileCompat(String src, String dst, String targetFolderPath) {
        copyFile(src, dst, targetFolderPath);
    }

    /**
     * Decrypts in into out and logs the outcome. Every exception, including a null key from
     * getSignatureHash, is caught here, so callers learn of a failure only by checking out, as
     * applyTheme does with exists().
     */
    public final void decryptFile(File in, File out, Context context) {
        try {
            decryptBlowfish(in, out,context);
            Logger2.logInfo("Partical","File decrypted successfully!");
        } catch (Exception e) {
            Logger2.logInfo("Partical","File Not decrypted successfully!");
            e.printStackTrace();
        }
    }
    /**
     * Footer rows use 4, the same value as loadingViewType. Rows of type 0 and 1 are both inflated
     * as VideoViewHolder, so promoted items differ from ordinary rows only by their type number.
     */
    private static final int VIEW_TYPE_ITEM   = 0;
    private static final int VIEW_TYPE_AD     = 1;
    private static final int VIEW_TYPE_LOADER = 4;

    @Override
    public int getItemViewType(int position) {
        // Any position past the last item is the footer row that getItemCount may add.
        if (position >= dataSource.items.size()) {
            return VIEW_TYPE_LOADER;
        } else if (dataSource.items.get(position).isPromoted()) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 10 items the count is 10 when canLoadMore is true and 11 when it is false;
        // position 10 then maps to VIEW_TYPE_LOADER and becomes the footer.
        Logger2.logDebug("loadSimpledata",""+dataSource.items.size());
        // One extra row for the loading footer unless the flag is set
        return dataSource.canLoadMore ? dataSource.items.size() : dataSource.items.size() + 1;
    }


    /**
     * Reads the whole encrypted file into one array, decrypts it in a single doFinal call and
     * writes the result to out, replacing its contents. Memory use grows with the file size, and
     * the (int) cast limits it to files under 2 GB. Exceptions propagate to decryptFile.
     */
    public final void decryptBlowfish(File in, File out, Context context) throws Exception {

        // The app signature hash serves as the decryption key
        SecretKeySpec secretKeySpec = new SecretKeySpec(getSignatureHash(context).getBytes(), "Blowfish");

        // The key bytes are the platform-default encoding of the Base64 text from
        // getSignatureHash, trailing newline included. A 20-byte SHA-1 digest gives 28 Base64
        // characters plus the newline, a 29-byte key. Changing the hash or its Base64 flags
        // changes the key, and files encrypted with the old key no longer decrypt.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        FileInputStream inputStream = new FileInputStream(in);

        byte[] outputBytes;
        try {
            byte[] inputBytes = new byte[(int) in.length()];
            inputStream.read(inputBytes);

            // out is opened only after doFinal succeeds, so a decryption exception leaves any
            // existing out file untouched.
            outputBytes = cipher.doFinal(inputBytes);
        } finally {
            inputStream.close();
        }

        FileOutputStream fileOutputStream = new FileOutputStream(out);
        fileOutputStream.write(outputBytes);

        fileOutputStream.close();
    }

    /**
     * Allocates a new Random on each call and returns one of the eight shared drawables; the same
     * instance may be handed to several rows at once.
     */
    public ColorDrawable randomColor(){
        Random rnd = new Random();
        int needIndex = rnd.nextInt(colors.length);
        return colors[needIndex];
    }

    /**
     * Shows the retry button when dataSource.hasError is set and the progress bar otherwise. The
     * click listener is installed again on every bind and replaces the previous one.
     */
    public final void bindLoadingItem(LoadingViewHolder holder) {
        if (dataSource.hasError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                // Switching to the progress bar before loadMore gives immediate feedback; the next
                // rebind derives visibility from hasError again.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                dataSource.loadMore();
            }
        });
    }

    /**
     * Returns the Base64 text, made with Android's DEFAULT flags and so ending in a newline, of
     * the SHA digest of the package's signing certificate. With several signatures the loop
     * overwrites hash each time, so only the last one counts. Returns null when the package lookup
     * or the digest fails.
     */
    public final String getSignatureHash(Context context) {
        PackageInfo info;
        String hash="";
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for(Signature signature:info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash = new String(Base64.encode(md.digest(), 0));
            }
            Logger2.logInfo("HasKey","key computed");
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales the row from zero to full size around its centre over 400 ms, but only for positions
     * beyond the highest one animated so far. Example: after rows 0 to 5 have shown,
     * lastAnimatedPosition is 5; scrolling back to row 3 plays nothing, while row 6 animates and
     * raises it to 6.
     */
    public void playItemAnimation(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Fills one song row and wires its listeners. item and position are captured by every
     * listener, so each listener refers to the binding that installed it. Any exception while
     * binding is logged, and the row is left as far as binding got.
     */
    public void bindVideoItem(final int position, final VideoViewHolder holder) {
       try {
           final MusicItem item = dataSource.items.get(position);
           // Converts bytes to megabytes by dividing twice by 1024. Example: 5,242,880 bytes gives
           // 5,120 and then 5.0, shown as "5.00MB" with two decimals in the default locale.
           float fileSizeInMB                                = (dataSource.items.get(position).getSizeBytes() / 1024) / 1024.f;
           Logger2.logDebug("loadSimpledata",item.getThumbUrl());
           // Glide is tied to the fragment's lifecycle. The random colour fills the thumbnail
           // until the image arrives.
           Glide.with(dataSource)
                   .load(item.getThumbUrl())
                   .apply(new RequestOptions()
                           .placeholder(randomColor()))
                   .into(holder.thumb);
           holder.title.setText(item.getTitle());
           playItemAnimation(holder.itemView, position);
           holder.itemView.setTag(position);
           holder.sizeText.setText(String.format("%.2f", fileSizeInMB) + "MB");
           holder.counterText.setTag(position);

           // Icons and visibility are recomputed from the item's flags on every bind because a
           // recycled holder still shows the previous row's state.
           if (item.isPlaying()){
               holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
           }else {
               holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
           }
           if (item.isInfoVisible()){
               holder.themeInfoLayout.setVisibility(View.VISIBLE);
               holder.infoButton.setImageResource(R.drawable.icon_close_tool);
               holder.themeInfoLayout.bringToFront();
           }else {
               holder.themeInfoLayout.setVisibility(View.GONE);
               holder.infoButton.setImageResource(R.drawable.menu_dots);
           }

           // Each bind replaces the completion listener of the activity's single player. The
           // listener from the most recently bound row is therefore the one that runs, and it uses
           // that row's item.
           if(((MbitMainActivity) dataSource.getActivity()).mediaPlayer != null) {
               try {
                   ((MbitMainActivity) dataSource.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                       @Override
                       public void onCompletion(MediaPlayer mp) {
                           Logger2.logDebug("SetrrPla","call");
                           ((MbitMainActivity) dataSource.getActivity()).updatePlayingIcon();
                           ((MbitMainActivity) dataSource.getActivity()).startPlayer(item.getSongPath(), false, dataSource.sourceType);
                           notifyDataSetChanged();
                       }
                   });
               }catch (Exception e){
                   e.printStackTrace();
               }
           }
           // Base state comes from isDownloaded. The isDownloading block below then overrides it,
           // so a row that is downloading shows progress even if it is also marked downloaded.
           if (item.isDownloaded()) {
               holder.downloadButton.setVisibility(View.GONE);
               holder.indicator.setVisibility(View.GONE);
               holder.downloadProgress.setVisibility(View.GONE);
               holder.counterText.setVisibility(View.GONE);
               holder.shareButton.setVisibility(View.VISIBLE);
               holder.thumbDownloadButton.setVisibility(View.GONE);
               holder.downloadMask.setVisibility(View.GONE);
               holder.infoButton.setVisibility(View.VISIBLE);
               holder.playRingtoneButton.setVisibility(View.VISIBLE);
               holder.useThemeText.setVisibility(View.VISIBLE);
           } else {
               holder.downloadButton.setVisibility(View.VISIBLE);
               holder.indicator.setVisibility(View.GONE);
               holder.downloadProgress.setVisibility(View.GONE);
               holder.counterText.setVisibility(View.GONE);
               holder.downloadMask.setVisibility(View.GONE);
               holder.shareButton.setVisibility(View.GONE);
               holder.thumbDownloadButton.setVisibility(View.VISIBLE);
               holder.infoButton.setVisibility(View.GONE);
               holder.themeInfoLayout.setVisibility(View.GONE);
               holder.playRingtoneButton.setVisibility(View.GONE);
               holder.useThemeText.setVisibility(View.GONE);
           }

           // The progress value goes both to the donut view and, as plain text, to the counter;
           // for example, 42 shows "42".
           if (item.isDownloading()) {
               holder.downloadButton.setVisibility(View.GONE);
               holder.indicator.setVisibility(View.VISIBLE);
               holder.downloadProgress.setVisibility(View.VISIBLE);
               holder.counterText.setVisibility(View.VISIBLE);
               holder.downloadMask.setVisibility(View.VISIBLE);
               holder.thumbDownloadButton.setVisibility(View.GONE);
               holder.infoButton.setVisibility(View.GONE);
               holder.themeInfoLayout.setVisibility(View.GONE);
               holder.useThemeText.setVisibility(View.GONE);
               holder.downloadProgress.setProgress(item.getDownloadProgress());
               holder.counterText.setText("" + item.getDownloadProgress());
           } else {
               holder.indicator.setVisibility(View.GONE);
               holder.downloadProgress.setVisibility(View.GONE);
               holder.counterText.setVisibility(View.GONE);
               holder.downloadMask.setVisibility(View.GONE);
               if (item.isDownloaded()) {
                   holder.shareButton.setVisibility(View.VISIBLE);
                   holder.downloadButton.setVisibility(View.GONE);
                   holder.thumbDownloadButton.setVisibility(View.GONE);
                   holder.infoButton.setVisibility(View.VISIBLE);
                   holder.playRingtoneButton.setVisibility(View.VISIBLE);
                   holder.downloadMask.setVisibility(View.GONE);
                   holder.useThemeText.setVisibility(View.VISIBLE);
               } else {
                   holder.shareButton.setVisibility(View.GONE);
                   holder.downloadButton.setVisibility(View.VISIBLE);
                   holder.thumbDownloadButton.setVisibility(View.VISIBLE);
                   holder.infoButton.setVisibility(View.GONE);
                   holder.themeInfoLayout.setVisibility(View.GONE);
                   holder.playRingtoneButton.setVisibility(View.GONE);
                   holder.useThemeText.setVisibility(View.GONE);
               }
           }

           // A thumbnail tap acts only while the info panel is hidden, so taps on an open panel do
           // not start a download or apply a theme.
           holder.thumb.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   if (holder.themeInfoLayout.getVisibility()==View.GONE) {
                       Logger2.logInfo("tag1","ItemName : "+item.getTitle());
                       // The local file name is taken from the remote path and placed under the
                       // storage directory. item receives both values before either branch runs,
                       // so applyTheme and ThemeDownloader see the same location.
                       String songDisplayName=MyApplication.getFileNameFromPath(item.getRemotePath());
                       File audioFile=new File(storage.getStoragePath()+File.separator+songDisplayName);
                       item.setFileName(songDisplayName);
                       item.setLocalPath(audioFile.getAbsolutePath());
                       if (item.isDownloaded()) {
                           applyTheme(item);
                       } else {
                           if(ThemeJsonParser.isNetworkAvailable(context)) {
                               // MyApplication.isAppInBackground acts here as a shared gate: it is
                               // set to true before a download starts, and while it is true, taps
                               // on any row only show a wait message.
                               if(!MyApplication.isAppInBackground) {
                                   MyApplication.isAppInBackground=true;
                                   holder.downloadButton.setVisibility(View.GONE);
                                   holder.indicator.setVisibility(View.VISIBLE);
                                   holder.downloadProgress.setVisibility(View.VISIBLE);
                                   holder.downloadProgress.setProgress(0);
                                   holder.counterText.setVisibility(View.VISIBLE);
                                   holder.downloadMask.setVisibility(View.VISIBLE);
                                   holder.counterText.setText("0");
                                   holder.thumbDownloadButton.setVisibility(View.GONE);
                                   holder.infoButton.setVisibility(View.GONE);
                                   holder.themeInfoLayout.setVisibility(View.GONE);
                                   holder.useThemeText.setVisibility(View.GONE);
                                   // The downloader instance is not kept by the adapter; the row's
                                   // later look comes from the item's isDownloading and
                                   // getDownloadProgress on rebind.
                                   new ThemeDownloader(item);
                               }else {
                                   Toast.makeText(context,context.getString(R.string.please_wait_untill),Toast.LENGTH_LONG).show();
                               }
                           }else {
                               Toast.makeText(context,context.getString(R.string.no_internet_con),Toast.LENGTH_LONG).show();
                           }
                       }
                   }
               }
           });
           // Same file-name, local-path, gate and toast logic as the thumbnail tap, but without
           // the info-panel check. The nameLayout and useThemeText handlers repeat this logic, so
           // a change to one copy must be made in the others too.
           holder.downloadButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;

                   Logger2.logInfo("tag1","ItemName : "+item.getTitle());
                   String songDisplayName=MyApplication.getFileNameFromPath(item.getRemotePath());
                   Logger2.logInfo("SPSP","SongDisplayName = "+songDisplayName);
                   File audioFile=new File(storage.getStoragePath()+File.separator+songDisplayName);
                   item.setFileName(songDisplayName);
                   item.setLocalPath(audioFile.getAbsolutePath());
                   if (item.isDownloaded()) {
                       applyTheme(item);
                   } else {
                       if(ThemeJsonParser.isNetworkAvailable(context)) {
                           if(!MyApplication.isAppInBackground) {
                               MyApplication.isAppInBackground=true;
                               holder.downloadButton.setVisibility(View.GONE);
                               holder.indicator.setVisibility(View.VISIBLE);
                               holder.downloadProgress.setVisibility(View.VISIBLE);
                               holder.counterText.setVisibility(View.VISIBLE);
                               holder.downloadMask.setVisibility(View.VISIBLE);
                               holder.counterText.setText("0");
                               holder.downloadProgress.setProgress(0);
                               holder.thumbDownloadButton.setVisibility(View.GONE);
                               holder.infoButton.setVisibility(View.GONE);
                               holder.themeInfoLayout.setVisibility(View.GONE);
                               holder.useThemeText.setVisibility(View.GONE);
                               new ThemeDownloader(item);
                           }else {
                               Toast.makeText(context,context.getString(R.string.please_wait_untill),Toast.LENGTH_LONG).show();
                           }
                       }else {
                           Toast.makeText(context,context.getString(R.string.no_internet_con),Toast.LENGTH_LONG).show();
                       }
                   }
               }
           });
           holder.shareButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   item.isDownloaded();
               }
           });

           // Keeps at most one info panel open. Opening a panel clears the flag of the row in
           // selectedIndex, and notifyDataSetChanged rebinds every row so that row's panel hides.
           // Example: with the panel open on row 2, a tap on row 5 clears row 2's flag, sets row
           // 5's and makes selectedIndex 5.
           holder.infoButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   Logger2.logDebug("ivInfoonclick","call : "+item.isInfoVisible());
                   if (item.isInfoVisible()){
                       holder.themeInfoLayout.setVisibility(View.GONE);
                       holder.infoButton.setImageResource(R.drawable.menu_dots);
                       item.setInfoVisible(false);
                   }else {
                       // selectedIndex is -1 only before the first panel has been opened. After a
                       // close it still holds that row, so the else branch clears a flag that is
                       // already false, which changes nothing.
                       if (selectedIndex==-1){
                           holder.themeInfoLayout.setVisibility(View.VISIBLE);
                           holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                           holder.themeInfoLayout.bringToFront();
                           item.setInfoVisible(true);
                           selectedIndex=position;
                       }else {
                           holder.themeInfoLayout.setVisibility(View.VISIBLE);
                           holder.themeInfoLayout.bringToFront();
                           holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                           dataSource.items.get(selectedIndex).setInfoVisible(false);
                           item.setInfoVisible(true);
                           selectedIndex=position;
                       }
                   }
                   notifyDataSetChanged();
               }
           });

           // Stops the preview if this row is playing, closes the info panel and opens the
           // ringtone dialog for the song. The button is disabled for 1,000 ms afterwards, so
           // repeated taps within that second cannot open a second dialog.
           holder.setRingtoneButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   try {
                       if (item.getSongPath()!=null) {
                           holder.themeInfoLayout.setVisibility(View.GONE);
                           item.setInfoVisible(false);
                           holder.infoButton.setImageResource(R.drawable.menu_dots);
                           if (item.isPlaying()) {
                               ((MbitMainActivity) dataSource.getActivity()).startPlayer(item.getSongPath(), false, dataSource.sourceType);
                               item.setPlaying(false);
                               holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                           }
                           // context is cast to MbitMainActivity here for its fragment manager,
                           // while other calls use dataSource.getActivity(); both must be that
                           // activity.
                           BottomRingtonePlayDialog.newInstance(item.getSongPath(),item.getSongName()).show(((MbitMainActivity) context).getSupportFragmentManager(), BottomRingtonePlayDialog.TAG);
                           holder.setRingtoneButton.setEnabled(false);
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   holder.setRingtoneButton.setEnabled(true);
                               }
                           }, 1000);
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
           });

           // A tap on the name area behaves like the download button.
           holder.nameLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   String songDisplayName=MyApplication.getFileNameFromPath(item.getRemotePath());
                   File audioFile=new File(storage.getStoragePath()+File.separator+songDisplayName);
                   item.setFileName(songDisplayName);
                   item.setLocalPath(audioFile.getAbsolutePath());
                   if (item.isDownloaded()) {
                       applyTheme(item);
                   } else {
                       if(ThemeJsonParser.isNetworkAvailable(context)) {
                           if(!MyApplication.isAppInBackground) {
                               MyApplication.isAppInBackground=true;
                               holder.downloadButton.setVisibility(View.GONE);
                               holder.indicator.setVisibility(View.VISIBLE);
                               holder.downloadProgress.setVisibility(View.VISIBLE);
                               holder.counterText.setVisibility(View.VISIBLE);
                               holder.downloadMask.setVisibility(View.VISIBLE);
                               holder.counterText.setText("0");
                               holder.downloadProgress.setProgress(0);
                               holder.thumbDownloadButton.setVisibility(View.GONE);
                               holder.infoButton.setVisibility(View.GONE);
                               holder.themeInfoLayout.setVisibility(View.GONE);
                               holder.useThemeText.setVisibility(View.GONE);
                               new ThemeDownloader(item);
                           }else {
                               Toast.makeText(context,context.getString(R.string.please_wait_untill),Toast.LENGTH_LONG).show();
                           }
                       }else {
                           Toast.makeText(context,context.getString(R.string.no_internet_con),Toast.LENGTH_LONG).show();
                       }
                   }
               }
           });

           // Behaves like the download button, except that downloadProgress is left as it is until
           // the next rebind sets it from the item's state.
           holder.useThemeText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   String songDisplayName=MyApplication.getFileNameFromPath(item.getRemotePath());
                   File audioFile=new File(storage.getStoragePath()+File.separator+songDisplayName);
                   item.setFileName(songDisplayName);
                   item.setLocalPath(audioFile.getAbsolutePath());
                   if (item.isDownloaded()) {
                       applyTheme(item);
                   } else {
                       if(ThemeJsonParser.isNetworkAvailable(context)) {
                           if(!MyApplication.isAppInBackground) {
                               MyApplication.isAppInBackground=true;
                               holder.downloadButton.setVisibility(View.GONE);
                               holder.indicator.setVisibility(View.VISIBLE);
                               holder.counterText.setVisibility(View.VISIBLE);
                               holder.downloadMask.setVisibility(View.VISIBLE);
                               holder.counterText.setText("0");
                               holder.thumbDownloadButton.setVisibility(View.GONE);
                               holder.infoButton.setVisibility(View.GONE);
                               holder.themeInfoLayout.setVisibility(View.GONE);
                               holder.useThemeText.setVisibility(View.GONE);
                               new ThemeDownloader(item);
                           }else {
                               Toast.makeText(context,context.getString(R.string.please_wait_untill),Toast.LENGTH_LONG).show();
                           }
                       }else {
                           Toast.makeText(context,context.getString(R.string.no_internet_con),Toast.LENGTH_LONG).show();
                       }
                   }
               }
           });

           // Toggles preview playback for this row. Starting calls updatePlayingIcon first,
           // records the row in the activity's playingItemIndex and in playingIndex and
           // playingPosition, then calls startPlayer with true; stopping calls it with false.
           // notifyDataSetChanged then rebinds every row so all icons follow the item flags.
           holder.playRingtoneButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   MyApplication.getInstance().adClickCount = MyApplication.getInstance().adClickCount + 1;
                   try {
                       if (item.getSongPath()!=null) {
                           // The song path is stored in MyApplication.lastTemplateName on every
                           // tap, whether it starts or stops playback.
                           MyApplication.lastTemplateName=item.getSongPath();
                           if (!item.isPlaying()) {
                               ((MbitMainActivity) dataSource.getActivity()).updatePlayingIcon();
                               ((MbitMainActivity) dataSource.getActivity()).playingItemIndex=position;
                               ((MbitMainActivity) dataSource.getActivity()).startPlayer(item.getSongPath(), true, dataSource.sourceType);
                               playingIndex=position;
                               playingPosition=dataSource.sourceType;
                               item.setPlaying(true);
                               holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
                           }else {
                               ((MbitMainActivity) dataSource.getActivity()).startPlayer(item.getSongPath(), false, dataSource.sourceType);
                               item.setPlaying(false);
                               holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                           }
                           notifyDataSetChanged();
                       }
                   }catch (IllegalStateException e){
                       // Only IllegalStateException is caught here; other exceptions from the
                       // player calls leave the click handler.
                       e.printStackTrace();
                   }

               }
           });
       }catch (Exception e){
           // Binding errors end up here and are only logged. Examples are a position no longer in
           // items or an activity that is not MbitMainActivity.
           Logger2.logDebug("VideoAdapter",""+e.getMessage());
           e.printStackTrace();
       }

    }

    /**
     * Opens the Unity player activity and returns if none is registered. Otherwise it decrypts the
     * theme's particle bundle when one is present and builds the Unity payload from the template
     * id and song path. It then either routes the payload through unityPlayerActivity.onThemeClick
     * or sends it straight to Unity and finishes the listing activities.
     */
    public final void applyTheme(MusicItem item) {
        if(MyApplication.getInstance().unityPlayerActivity==null) {
            try {
                Intent intent = new Intent(context,UnityPlayerMainActivity.class);
                // NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP
                // closes any activities above an existing instance of the player activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                // The theme is not applied on this call.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyApplication.getInstance().defaultVideoFlag="4";
        Logger2.logDebug("useTheameOnIdx",item.getHashKey());
        Logger2.logDebug("useTheameOnIdx",""+new File(item.getEncryptedPath()).exists());
        // Decryption runs only when the item has a non-empty hash key and its encrypted file
        // exists; otherwise the particle selections in MyApplication keep their previous values.
        if (!item.getHashKey().equalsIgnoreCase("") && new File(item.getEncryptedPath()).exists()) {
            File encryptedFile = new File(item.getEncryptedPath());
            File decryptedFile = new File(item.getDecryptedPath());
            try {
                decryptFile(encryptedFile, decryptedFile,context);
                // decryptFile swallows its own errors, so exists() is the only success check, and
                // a decrypted file left by an earlier call also passes it.
                if (decryptedFile.exists()) {
                    MyApplication.selectedParticleBundlePath = item.getDecryptedPath();
                    MyApplication.selectedPrefabName = item.getPrefabName();
                }
            } catch (Exception e) {
                Logger2.logDebug("useTheameOnIdx","no Dycript");
                e.printStackTrace();
            }
        }
        MyApplication.getInstance().viewMode="m";
        String payload = MyApplication.buildUnityTemplateJson(context,item.getTemplateId(),"","","",item.getSongPath());
        MyApplication.lastSelectedTheme       = "SeeAll_MBit_Song_Video_Create";
        Logger2.logDebug("TTTTTTTTTT"," > "+payload);
        // Expects unityPlayerActivity to be set at this point.
        MyApplication.getInstance().unityPlayerActivity.selectedIndex=1;
        MyApplication.getInstance().creationSourceTag = "created_video_from_popular_song_see_all";
        // The onThemeClick route is taken only when MyApplication.isIntDisplay is true and the
        // config value tag_beely_sub_active, default "0", is not "1"; otherwise the payload goes
        // straight to Unity.
        if (MyApplication.getInstance().unityPlayerActivity!=null && MyApplication.isIntDisplay && !AppConfig.getInstance(context).getString("tag_beely_sub_active","0").equalsIgnoreCase("1")){
            MyApplication.getInstance().unityPlayerActivity.onThemeClick((Activity) context,payload,0,0,2);
        }else {
            // Sends the payload to the LoadWholeData method of the TemplateLoader object in the
            // Unity scene. It then finishes this activity and the stored home activity in one try
            // and mbitMainActivity in a second, so a failure in the first does not stop the last.
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", payload);
            MyApplication.getInstance().unityPlayerActivity.setViewMode("m");
            try {
                ((Activity) context).finish();
                if(MyApplication.homeActivity!=null)
                    MyApplication.homeActivity.finish();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if(MyApplication.mbitMainActivity!=null)
                    MyApplication.mbitMainActivity.finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the holder's type: the footer goes to bindLoadingItem and every other type to
     * bindVideoItem. Exceptions are printed, and the row stays as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == loadingViewType) {
                bindLoadingItem((LoadingViewHolder) holder);
            } else {
                bindVideoItem(position, (VideoViewHolder) holder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Type 4 inflates the loading footer; every other type, 0 and 1 included, inflates the song
     * row layout. Returns null if inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == loadingViewType) {
                View itemView                   = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(itemView);
            } else {
                View itemView                   = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mbit_video_item, parent, false);
                return new VideoViewHolder(itemView);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holder for the footer row: a progress bar while more items load and a retry button after an
     * error.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar  = (ProgressBar) itemView.findViewById(R.id.progressBar);
            retryButton  = (Button) itemView.findViewById(R.id.btn_retry);
        }
    }

    /**
     * Holds the views of a song row, looked up once per inflation so that binds do not search the
     * view tree again. bindVideoItem switches most of these views between visible and gone from
     * the item's flags.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView sizeText,useThemeText;
        public ImageView downloadButton,thumbDownloadButton, shareButton,playRingtoneButton,setRingtoneButton,setWallpaperButton,infoButton;
        public DonutProgress downloadProgress;
        public LinearLayout downloadMask,nameLayout,themeInfoLayout;
        public Indicator indicator;
        public TextView counterText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            useThemeText = (TextView) itemView.findViewById(R.id.img_use_theme);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.llt_name);
            themeInfoLayout = (LinearLayout) itemView.findViewById(R.id.rlThemeInfo);
            infoButton = (ImageView) itemView.findViewById(R.id.ivInfo);
            setWallpaperButton = (ImageView) itemView.findViewById(R.id.ivSetasWallpaper);
            setRingtoneButton = (ImageView) itemView.findViewById(R.id.ivSetasRingtone);
            playRingtoneButton = (ImageView) itemView.findViewById(R.id.ivPlayRingtone);
            thumb = (ImageView) itemView.findViewById(R.id.img_iv_Thumb);
            title = (TextView) itemView.findViewById(R.id.tvVideoName);
            downloadButton = (ImageView) itemView.findViewById(R.id.img_iv_download);
            shareButton = (ImageView) itemView.findViewById(R.id.img_btn_share);
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            thumbDownloadButton = (ImageView) itemView.findViewById(R.id.img_thumb_download);
            sizeText = (TextView) itemView.findViewById(R.id.tvVideoSize);
            TextView dummySizeCheck = (TextView) itemView.findViewById(R.id.tvLike);
            downloadMask = (LinearLayout) itemView.findViewById(R.id.llt_download_mask);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            counterText = (TextView) itemView.findViewById(R.id.txt_counter);
        }
    }
}
