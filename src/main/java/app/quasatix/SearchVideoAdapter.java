/*
 * Drives a search-results list of downloadable song templates: each row shows a thumbnail, name
 * and size, and moves between "not downloaded", "downloading" and "downloaded" states. Rows are
 * read from the host MbitSearchActivity's songList, while allSongs is kept as the unfiltered
 * source that the filter narrows into a new songList. Taps on a row start a download through
 * ThemeDownloader, play or pause a preview through the activity's playAudio, open a ringtone
 * dialog, or hand the song to the Unity player via createVideoFromSong. The -1 sentinel fields and
 * the shared MyApplication flags carry state between binds and clicks, and most handlers finish
 * with notifyDataSetChanged so every row is rebound from the item flags.
 */
package app.quasatix;

import config.AppConfig;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BottomRingtonePlayDialog;
import app.download2.ThemeDownloader;
import app.model.MusicItem;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.ThemeJsonParser;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.search.MbitSearchActivity;
import com.example.musicvideophotoeditior.unity.activity.UnityPlayerMainActivity;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SearchVideoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Filterable {

    // =========================
    // FIELDS
    // =========================
    public ArrayList<MusicItem> allSongs;
    /**
     * activity must be a MbitSearchActivity, because it is cast to one for songList, mediaPlayer,
     * playAudio and resultList; launchContext must be an Activity for the finish() calls in
     * createVideoFromSong.
     */
    public Context activity, launchContext;
    /**
     * Position of the row whose info panel was last opened, or -1 before any has been opened; it
     * is only set, never reset, in this class.
     */
    public int selectedPosition = -1;
    /**
     * Position of the row last started through the play button, or -1 before any playback; the
     * completion listener uses it to clear that item's playing flag in allSongs.
     */
    public int playingPosition = -1;
    /**
     * Highest position that has already run the entry animation, so rows that scroll back into
     * view are not animated again.
     */
    public int lastAnimatedPosition = -1;
    public FileUtils storageHelper;

    /**
     * Eight flat colours used as Glide placeholders while a thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    // =========================
    // CONSTRUCTOR
    // =========================
    public SearchVideoAdapter(
            Context context,
            ArrayList<MusicItem> songList,
            boolean unused,
            Context activityContext
    ) {
        // The boolean third argument is ignored; the two contexts are kept separately because
        // activity is cast to MbitSearchActivity and launchContext is used to start and finish
        // activities.
        allSongs = songList;
        activity = activityContext;
        new Random();
        storageHelper = new FileUtils();
        launchContext = context;
    }

    // =========================
    // RANDOM THUMB BG
    // =========================
    public ColorDrawable randomColor() {
        // Picks one of the eight placeholders uniformly; nextInt(8) returns 0 to 7, so the index
        // is always inside the array.
        Random r = new Random();
        int index = r.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    // =========================
    // BIND ITEM
    // =========================
    public void bindItem(int position, VideoViewHolder holder) {

        // The row reads from the activity's current (possibly filtered) songList, not from
        // allSongs, so positions match what getItemCount reports.
        MusicItem item =
                ((MbitSearchActivity) activity).songList.get(position);

        // Bytes become megabytes with two divisions by 1024, the last in float; for example
        // 5,767,168 bytes gives 5632, then 5.5, shown below as "5.50MB".
        float fileSizeMB =
                ((MbitSearchActivity) activity).songList
                        .get(position)
                        .getSizeBytes() / 1024 / 1024f;

        holder.nameText.setText(item.getName());

        Logger2.debug("getSmallThumb", item.getThumbUrl());

        // Loads the thumbnail from its URL into the row, showing a random placeholder colour until
        // the image arrives.
        Glide.with(activity)
                .load(item.getThumbUrl())
                .apply(new RequestOptions()
                        .placeholder(randomColor()))
                .into(holder.thumbImage);

        // Runs before the size text and state are set; the animation only affects drawing, so the
        // order does not change what the row shows.
        animateEntry(holder.itemView, position);
        // The row's position is kept as a tag on the row view and on the counter text.
        holder.itemView.setTag(position);

        holder.sizeText.setText(
                String.format("%.2f", fileSizeMB) + "MB"
        );

        holder.counterText.setTag(position);

        // Play / Pause icon
        if (item.isPlaying()) {
            // The icon follows the item's playing flag, which the play button and completion
            // listener keep up to date before they rebind.
            holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
        } else {
            holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
        }


        // Info layout visibility
        if (item.isInfoVisible()) {
            // bringToFront keeps the open info panel drawn above the other children of its parent.
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.infoButton.setImageResource(R.drawable.icon_close_tool);
            holder.infoLayout.bringToFront();
        } else {
            holder.infoLayout.setVisibility(View.GONE);
            holder.infoButton.setImageResource(R.drawable.menu_dots);
        }



        // Each bind replaces the player's completion listener, so the one in effect belongs to the
        // most recently bound row; that row's item only supplies the URL passed to playAudio with
        // false.
        if (((MbitSearchActivity) activity).mediaPlayer != null) {
            try {
                ((MbitSearchActivity) activity).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger2.debug("SetrrPla","call");
                        // Track completed
                        if (playingPosition != -1) {
                            allSongs.get(playingPosition).setPlaying(false);

                        }

                        // Stop all playing songs
                        for (MusicItem s : ((MbitSearchActivity) activity).songList) {
                            s.setPlaying(false);
                        }

                        // Stop playback
                        ((MbitSearchActivity) activity)
                                .playAudio(item.getAudioUrl(), false);

                        // Rebinding all rows resets every play icon to the play image, because
                        // every item's playing flag was cleared above.
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ===== DOWNLOAD / STATE UI =====
        if (item.isDownloaded()) {

            // Holders are recycled, so every control's visibility is set on each bind; this block
            // sets the baseline for downloaded versus not downloaded, and the block below may
            // override it.
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressIndicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.thumbDownloadIcon.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            holder.infoButton.setVisibility(View.VISIBLE);
            holder.playRingtoneButton.setVisibility(View.VISIBLE);
            holder.useThemeText.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.GONE);
            holder.controlLayout.setVisibility(View.VISIBLE);

        } else {

            // Not downloaded: only the download controls and the name area are shown, while
            // playback, sharing and info are hidden.
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressIndicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
            holder.infoButton.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.playRingtoneButton.setVisibility(View.GONE);
            holder.useThemeText.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.controlLayout.setVisibility(View.GONE);
        }


        if (item.isDownloading()) {

            // A download in progress wins over the downloaded state: the progress ring, indicator,
            // mask and counter show, and the counter is the progress number as text, for example
            // 42 becomes "42".
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressIndicator.setVisibility(View.VISIBLE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.counterText.setVisibility(View.VISIBLE);
            holder.downloadMask.setVisibility(View.VISIBLE);
            holder.downloadProgress.setProgress(item.getProgress());
            holder.counterText.setText(item.getProgress() + "");
            holder.thumbDownloadIcon.setVisibility(View.GONE);
            holder.infoButton.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.useThemeText.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.controlLayout.setVisibility(View.GONE);
        } else {

            // When not downloading, the progress widgets are hidden and the same downloaded or
            // not-downloaded layout as above is applied again, so this block alone leaves the row
            // consistent.
            holder.progressIndicator.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.downloadMask.setVisibility(View.GONE);

            if (item.isDownloaded()) {

                holder.shareButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.thumbDownloadIcon.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.VISIBLE);
                holder.playRingtoneButton.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.VISIBLE);
                holder.nameLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.VISIBLE);
            } else {

                holder.shareButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                holder.infoButton.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.playRingtoneButton.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
                holder.nameLayout.setVisibility(View.VISIBLE);
                holder.controlLayout.setVisibility(View.GONE);
            }
        }


        // =========================
        // CLICKS
        // =========================
        holder.thumbImage.setOnClickListener(view -> {
            // Every tap handler in this row increments the shared remainingAdDelay counter before
            // doing its work.
            MyApplication.getInstance().remainingAdDelay++;
            Logger2.info("tag1","ItemName : "+item.getName());
            // The thumbnail tap is ignored while the info panel is open, so a tap that lands on
            // the open panel does not start a download or a video.
            if (holder.infoLayout.getVisibility() == View.GONE) {
                String name = MyApplication.getFileNameFromPath(item.getSourcePath());
                Logger2.info("SPSP","SongDisplayName = "+name);

                // The local target is the app's storage path plus the file name taken from the
                // item's source path; it is stored on the item before either branch runs.
                File file = new File(storageHelper.getStoragePath()
                        + File.separator + name);

                item.setDisplayName(name);
                item.setLocalPath(file.getAbsolutePath());

                // A downloaded item goes straight to video creation; otherwise a download needs a
                // network connection, else a toast is shown.
                if (item.isDownloaded()) {
                    createVideoFromSong(item);
                } else if (ThemeJsonParser.isNetworkAvailable(activity)) {

                    // MyApplication.isAppInBackground serves as a single busy flag: only one
                    // download starts while it is false, and setting it to true makes later taps
                    // on any row show the please-wait toast instead.
                    if (!MyApplication.isAppInBackground) {
                        MyApplication.isAppInBackground = true;

                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressIndicator.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.counterText.setVisibility(View.VISIBLE);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.counterText.setText("0");
                        holder.downloadProgress.setProgress(0);
                        holder.thumbDownloadIcon.setVisibility(View.GONE);
                        holder.infoButton.setVisibility(View.GONE);
                        holder.infoLayout.setVisibility(View.GONE);
                        holder.useThemeText.setVisibility(View.GONE);

                        // The row is switched to its downloading look with the counter and ring at
                        // 0 before the ThemeDownloader is built with the item.
                        new ThemeDownloader(item);

                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The download icon runs the same steps as the thumbnail tap, except it does not check the
        // info panel first.
        holder.downloadButton.setOnClickListener(v -> {
            MyApplication.getInstance().remainingAdDelay++;
            Logger2.info("tag1","ItemName : "+item.getName());
            String name = MyApplication.getFileNameFromPath(item.getSourcePath());

            Logger2.info("SPSP","SongDisplayName = "+name);

            File file = new File(
                    storageHelper.getStoragePath()
                            + File.separator +name
            );

            item.setDisplayName(name);
            item.setLocalPath(file.getAbsolutePath());

            // Already downloaded: go straight to building the video from the local song.
            if (item.isDownloaded()) {
                createVideoFromSong(item);

            } else if (ThemeJsonParser.isNetworkAvailable(activity)) {
                if (!MyApplication.isAppInBackground) {
                    MyApplication.isAppInBackground = true;
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressIndicator.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.counterText.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.counterText.setText("0");
                    holder.downloadProgress.setProgress(0);
                    holder.thumbDownloadIcon.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);

                    new ThemeDownloader(item);
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
            }
        });


        // Only one info panel is meant to be open: opening one clears the flag on every item in
        // the activity's list, sets it on this row's item, and the rebind below hides all other
        // panels.
        holder.infoButton.setOnClickListener(view -> {
            Logger2.debug("ivInfoonclick","call : "+ item.isInfoVisible());
            MyApplication.getInstance().remainingAdDelay++;
            // Toggle info visibility for current item
            if (item.isInfoVisible()) {
                holder.infoLayout.setVisibility(View.GONE);
                holder.infoButton.setImageResource(R.drawable.menu_dots);
                item.setInfoVisible(false);
            } else {
                // The first panel ever opened is recorded in selectedPosition; later openings also
                // clear every flag in allSongs before marking this item.
                if (selectedPosition == -1) {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                    holder.infoLayout.bringToFront();
                    item.setInfoVisible(true);
                    selectedPosition = position;
                } else {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.infoLayout.bringToFront();
                    holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                    // Hide info for previously selected item
                    if (selectedPosition != -1) {
                        // Clears the flag in the unfiltered list so items hidden by the current
                        // filter do not keep an open panel.
                        for (MusicItem s : allSongs) {
                            s.setInfoVisible(false);
                        }
                    }
                    item.setInfoVisible(true);
                    selectedPosition = position;
                }
                // Close other info
                for (MusicItem s : ((MbitSearchActivity) activity).songList) {
                    s.setInfoVisible(false);
                }

                // Show current info
                ((MbitSearchActivity) activity).songList.get(position).setInfoVisible(true);
            }

            // Rebinding applies the new flags to every visible row, closing panels that were open
            // on other rows.
            notifyDataSetChanged();  // Refresh list
        });


        // Before the ringtone dialog opens, the row's info panel is closed and any preview playing
        // for this item is stopped, so two players do not play at once.
        holder.ringtoneButton.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            try {
                if (item.getAudioUrl() != null) {

                    holder.infoLayout.setVisibility(View.GONE);
                    item.setInfoVisible(false);
                    holder.infoButton.setImageResource(R.drawable.menu_dots);

                    // Stop this song if playing
                    if (item.isPlaying()) {
                        ((MbitSearchActivity) activity).playAudio(item.getAudioUrl(), false);
                        item.setPlaying(false);
                        holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                    }


                    // The dialog gets the audio URL and title; the button is then disabled for
                    // 1000 ms so a quick second tap cannot open a second dialog.
                    BottomRingtonePlayDialog.newInstance(item.getAudioUrl(),item.getSongTitle()).show(((MbitSearchActivity) activity).getSupportFragmentManager(), BottomRingtonePlayDialog.TAG);

                    // Disable click temporarily to avoid double click
                    holder.ringtoneButton.setEnabled(false);

                    // Enable button again after 1 second
                    new Handler().postDelayed(() -> holder.ringtoneButton.setEnabled(true), 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Toggles preview playback for this item; an IllegalStateException from the player is
        // caught and printed so the tap does not crash the list.
        holder.playRingtoneButton.setOnClickListener(view -> {
            MyApplication.getInstance().remainingAdDelay++;
            try {
                if (item.getAudioUrl() != null) {

                    // The current audio URL is stored in the shared lastTemplateName before
                    // playback starts or stops.
                    MyApplication.lastTemplateName = item.getAudioUrl();

                    // Check if already playing
                    if (!item.isPlaying()) {

                        // Stop previous track
                        if (playingPosition != -1) {
                            // Clears every item's playing flag once some row has played before, so
                            // only one row shows a pause icon.
                            for (MusicItem s : allSongs) {
                                s.setPlaying(false);
                            }
                        }

                        // playingPosition is set before and again after the playAudio call; the
                        // second assignment is the value that stays.
                        playingPosition = position;

                        // Play selected
                        ((MbitSearchActivity) activity)
                                .playAudio(item.getAudioUrl(), true);

                        // Track playing
                        if (playingPosition != -1) {
                            allSongs.get(playingPosition).setPlaying(false);
                        }

                        playingPosition = position;
                        item.setPlaying(true);

                        // Set only current item playing
                        for (MusicItem s : ((MbitSearchActivity) activity).songList) {
                            s.setPlaying(false);
                        }
                        ((MbitSearchActivity) activity)
                                .songList.get(position).setPlaying(true);

                        // Rebinding updates every row's icon to match the flags; in the pause
                        // branch below only this row's icon is changed.
                        notifyDataSetChanged();

                    } else {

                        // If already playing, pause
                        ((MbitSearchActivity) activity)
                                .playAudio(item.getAudioUrl(), false);

                        // Pausing changes only this item's flag and icon, with no full rebind.
                        item.setPlaying(false);
                        holder.playRingtoneButton
                                .setImageResource(R.drawable.icon_play_ringtone);
                    }
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });


        // Use Theme
        holder.useThemeText.setOnClickListener(v -> {
            // The "use theme" text runs the same download-or-create steps as the thumbnail tap and
            // the download icon.
            MyApplication.getInstance().remainingAdDelay++;
            String name = MyApplication.getFileNameFromPath(item.getSourcePath());
            File file = new File(
                    storageHelper.getStoragePath()
                            + File.separator + name
            );

            item.setDisplayName(name);
            item.setLocalPath(file.getAbsolutePath());

            if (item.isDownloaded()) {
                createVideoFromSong(item);

            } else if (ThemeJsonParser.isNetworkAvailable(activity)) {
                if (!MyApplication.isAppInBackground) {
                    MyApplication.isAppInBackground = true;

                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressIndicator.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.counterText.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.counterText.setText("0");
                    holder.downloadProgress.setProgress(0);
                    holder.thumbDownloadIcon.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);

                    new ThemeDownloader(item);

                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
            }
        });

        // Name layout click
        holder.nameLayout.setOnClickListener(v -> {
            // Tapping the name area also runs the same download-or-create steps.
            MyApplication.getInstance().remainingAdDelay++;
            String name = MyApplication.getFileNameFromPath(item.getSourcePath());
            File file = new File(
                    storageHelper.getStoragePath()
                            + File.separator + name
            );

            item.setDisplayName(name);
            item.setLocalPath(file.getAbsolutePath());

            if (item.isDownloaded()) {
                createVideoFromSong(item);

            } else if (ThemeJsonParser.isNetworkAvailable(activity)) {
                if (!MyApplication.isAppInBackground) {
                    MyApplication.isAppInBackground = true;

                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressIndicator.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.counterText.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.counterText.setText("0");
                    holder.downloadProgress.setProgress(0);
                    holder.thumbDownloadIcon.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);

                    new ThemeDownloader(item);

                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
            }
        });
    }

    // =========================
    // ANIMATION
    // =========================
    public void animateEntry(View view, int position) {

        // Only positions beyond the last animated one start the animation; for example after rows
        // 0 to 7 have been shown, rebinding row 3 skips it and row 8 still animates.
        if (position > lastAnimatedPosition) {

            // Scales the row from zero to full size around its own centre (0.5, 0.5 relative to
            // itself) over 400 ms.
            ScaleAnimation zoom = new ScaleAnimation(
                    0f, 1f,
                    0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            zoom.setDuration(400);
            view.startAnimation(zoom);

            // lastAnimatedPosition is never lowered here, so rows animate at most once for the
            // life of the adapter, even after the list is filtered.
            lastAnimatedPosition = position;
        }
    }

    // =========================
    // VIEW HOLDER (ROW LEVEL)
    // =========================
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage, downloadButton, shareButton;
        public ImageView wallpaperButton, ringtoneButton, infoButton,playRingtoneButton;
        public TextView nameText, sizeText, counterText, useThemeText;

        public DonutProgress downloadProgress;
        public ImageView thumbDownloadIcon;

        public LinearLayout downloadMask, nameLayout, infoLayout;
        public Indicator progressIndicator;

        public ConstraintLayout controlLayout;

        /**
         * All row views are looked up once when the holder is created, and the bind code then uses
         * these fields directly.
         */
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            // The ids must exist in row_mbit_video_item_search; a missing id leaves its field null
            // and the first bind that uses it throws.
            thumbImage = itemView.findViewById(R.id.img_iv_Thumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            downloadButton = itemView.findViewById(R.id.img_iv_download);
            shareButton = itemView.findViewById(R.id.img_btn_share);

            downloadProgress = itemView.findViewById(R.id.donut_progress);
            thumbDownloadIcon = itemView.findViewById(R.id.img_thumb_download);
            sizeText = itemView.findViewById(R.id.tvVideoSize);

            downloadMask = itemView.findViewById(R.id.llt_download_mask);
            progressIndicator = itemView.findViewById(R.id.indicator);
            counterText = itemView.findViewById(R.id.txt_counter);

            controlLayout = itemView.findViewById(R.id.templateControl);

            infoLayout = itemView.findViewById(R.id.rlThemeInfo);
            infoButton = itemView.findViewById(R.id.ivInfo);
            wallpaperButton = itemView.findViewById(R.id.ivSetasWallpaper);
            ringtoneButton = itemView.findViewById(R.id.ivSetasRingtone);
            playRingtoneButton = itemView.findViewById(R.id.ivPlayRingtone);

            nameLayout = itemView.findViewById(R.id.llt_name);
            useThemeText = itemView.findViewById(R.id.img_use_theme);
        }
    }

    /**
     * Hands a song to the Unity player; if the player activity does not exist yet, the player
     * screen is launched first and this method ends without building a template.
     */
    public final void createVideoFromSong(MusicItem item) {

        // NEW_TASK lets launchContext start the activity even when it is not an Activity;
        // CLEAR_TOP brings an existing player instance to the top. Then the search screen is
        // finished.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent call = new Intent(launchContext, UnityPlayerMainActivity.class);
                call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchContext.startActivity(call);
                ((Activity) launchContext).finish();
                // Returning here means the song is not passed to Unity on this call; the user must
                // pick it again once the player exists.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sets the shared mode and theme label that the video flow reads, before the template JSON
        // is built.
        MyApplication.getInstance().defaultVideoFlag = "5";
        MyApplication.lastSelectedTheme = "Search_MBit_Song_Video_Create";

        // The JSON is built from the song id and audio URL, with empty strings for the three
        // values this flow does not supply.
        String jsonCode = MyApplication.buildUnityTemplateJson(
                activity,
                item.getSongId(),
                "",
                "",
                "",
                item.getAudioUrl()
        );

        Logger2.debug("MBITSearch", " > : " + jsonCode);

        // The video mode is set to "m" here and set again in the direct Unity branch below.
        MyApplication.getInstance().unityPlayerActivity.setVideoMode("m");
        MyApplication.getInstance().creationSourceTag =
                "created_video_from_popular_search_song";

        // The player's onThemeClick path is used only when MyApplication.isIntDisplay is true and
        // the stored "tag_beely_sub_active" value is not "1" (case ignored, default "0");
        // otherwise the JSON goes straight to Unity.
        if (MyApplication.getInstance().unityPlayerActivity != null
                && MyApplication.isIntDisplay
                && !AppConfig.getInstance(launchContext)
                .getString("tag_beely_sub_active", "0")
                .equalsIgnoreCase("1")) {

            MyApplication.getInstance().unityPlayerActivity
                    .onThemeClick((Activity) launchContext, jsonCode, 0, 0, 2);
        } else {
            // Sends the JSON to the Unity object "TemplateLoader", method "LoadWholeData", then
            // closes the search, home and main screens so the player is what the user sees.
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonCode);
            MyApplication.getInstance().unityPlayerActivity.setVideoMode("m");

            // Each finish() sits in its own try so a failed cast or finish on one screen still
            // lets the next block run.
            try {
                ((Activity) launchContext).finish();
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mbit_video_item_search,
                        parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {

        // Every holder comes from onCreateViewHolder, so the cast to VideoViewHolder always holds.
        bindItem(position, (VideoViewHolder) holder);
    }

    // =========================
    // FILTER LOGIC
    // =========================
    @Override
    public Filter getFilter() {
        // A new Filter is created on each call; performFiltering runs on a worker thread and
        // publishResults on the main thread, as android.widget.Filter defines.
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {

                // A null query would throw here, so callers must pass a non-null CharSequence.
                String charString = charSequence.toString();
                ArrayList<MusicItem> matched;

                // An empty query returns the allSongs list itself rather than a copy, so the
                // activity's songList and allSongs become the same list object.
                if (charString.isEmpty()) {
                    matched = allSongs;
                } else {

                    ArrayList<MusicItem> filteredList = new ArrayList<>();

                    // Case-insensitive substring match on the name: the query "love" keeps "Lovely
                    // Day" and "Glove" but drops "Blue".
                    for (MusicItem song : allSongs) {
                        if (song.getName()
                                .toLowerCase()
                                .contains(charString.toLowerCase())) {

                            filteredList.add(song);
                        }
                    }

                    matched = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = matched;
                return results;
            }

            // The matched list replaces the activity's songList, which getItemCount and bindItem
            // read, so the visible rows change on the rebind below.
            @Override
            public void publishResults(
                    CharSequence charSequence,
                    FilterResults filterResults) {

                ((MbitSearchActivity) activity).songList =
                        (ArrayList<MusicItem>) filterResults.values;

                ((MbitSearchActivity) activity).resultList.scrollToPosition(0);

                // The list was first scrolled back to the top, and this rebinds every row against
                // the new list.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The row count comes from the activity's current filtered list, not from allSongs.
        return ((MbitSearchActivity) activity).songList.size();
    }
}
