/*
 * Shows a list of songs and interleaved ad rows, manages each song row's download, preview and
 * "use" states, and passes the chosen track to the Unity editor. Which row is highlighted comes
 * from the static `MusicPlayer.currentPath`, so it follows the player rather than this adapter.
 * Tapping a row's image starts a download through `selectListener` or toggles preview playback
 * through `player`. Tapping "use" stores the song path and calls `playSelected`. That method
 * measures the track, chooses the Unity receiver from the view mode and finishes the activity, or
 * hands the song to the Unity activity's ad flow.
 */
package app.music;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.CircleImageview;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import app.music2.CategoryTabFragment;
import app.music2.OnlineMusicFragment;
import androidx.core.content.ContextCompat;
import app.song.MusicPlayer;
import app.song.SongItem;
import app.util.Logger2;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<SongItem> songs;
    public Context context;
    public CategoryTabFragment selectListener;
    public OnlineMusicFragment adHandler;
    public MusicPlayer player;
    /**
     * The index of the row last toggled into preview, or -1 when none is selected.
     */
    public int selectedPos = -1;
    public long duration;
    /**
     * Passed unchanged to every `playPause` call, and set through `setSource`.
     */
    public int playIndex = -1;
    public String sourceTag = "";
    /**
     * Rows cycle through these 20 artworks by position.
     */
    public Integer[] thumbnailIds = {R.drawable.music_1, R.drawable.music_2, R.drawable.music_3, R.drawable.music_4, R.drawable.music_5, R.drawable.music_6, R.drawable.music_7, R.drawable.music_8, R.drawable.music_9, R.drawable.music_10, R.drawable.music_11, R.drawable.music_12, R.drawable.music_13, R.drawable.music_14, R.drawable.music_15, R.drawable.music_16, R.drawable.music_17, R.drawable.music_18, R.drawable.music_19, R.drawable.music_20};
    /**
     * Holds the path last sent to Unity by `playSelected`, copied from `MusicPlayer.currentPath`.
     */
    public String selectedPath = "";

    public MusicAdapter(ArrayList<SongItem> songs, Context ctx, CategoryTabFragment selectListener, OnlineMusicFragment adHandler) {
        this.songs = songs;
        context = ctx;
        player = new MusicPlayer();
        this.selectListener = selectListener;
        this.adHandler = adHandler;
    }

    /**
     * Reads the length by creating a temporary `MediaPlayer` and releasing it at once. Returns 0
     * when creation gives null or throws, so callers cannot tell an unreadable file from an empty
     * one.
     */
    public static int getDurationMs(String audioUrl, Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(audioUrl));
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void playSelected() {
        // An empty current path means no song was chosen, and the only result is a toast.
        if (!MusicPlayer.currentPath.equals("")) {
            selectedPath = MusicPlayer.currentPath;
            int durationMs = getDurationMs(selectedPath, context);
            // The duration is truncated to whole seconds, so 95500 ms becomes 95. Every Unity
            // message carries it as path?0?seconds.
            duration = TimeUnit.MILLISECONDS.toSeconds(durationMs);
            // The ad-first route applies only when a Unity activity is registered, interstitials
            // are enabled and the stored subscription flag is not "1". On that route this method
            // does not finish the activity.
            if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.isIntDisplay && !AppConfig.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                MyApplication.getInstance().unityPlayerActivity.showAdThenSendSelectedSong((Activity) context, "SelectSongForVideo", selectedPath, duration, 0L, 0);

            } else {
                // The view mode chooses the Unity receiver: "m" and any unknown mode use
                // SelectMusic; "g" uses Slideshow_Audio and enables the grid sound button; "S"
                // also resets the splash time, stores the duration and records the path.
                switch (MyApplication.getInstance().viewMode) {
                    case "m":
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedPath + "?0?" + duration);
                        break;
                    case "g":
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedPath + "?0?" + duration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        break;
                    case "S":
                        MyApplication.getInstance().lastSplashTime = 0L;
                        MyApplication.getInstance().storyApiIntervalSeconds = duration;
                        // In story mode a "particle" template takes its music through SelectMusic,
                        // and every other template through Slideshow_Audio.
                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedPath + "?0?" + duration);
                        } else {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedPath + "?0?" + duration);
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = selectedPath;

                        break;
                    default:
                        Logger2.info("SOUND", "ViDEOMODEL" + selectedPath);
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedPath + "?0?" + duration);
                        break;
                }
                ((Activity) context).finish();
            }
        } else {
            // The toast text is a literal string, not a string resource.
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds a song row from `songs.get(position)`. The click listeners capture this position and
     * the holder, so they act on the row as it was bound.
     */
    public void bindSong(final SongViewHolder holder, final int position) {
        final SongItem song = songs.get(position);
        holder.title.setText(song.name);
        holder.durationText.setText("00.30");
        Integer[] numArr = this.thumbnailIds;
        // The artwork index wraps around the array length, so position 23 gets the fourth
        // drawable.
        Glide.with(context).load(numArr[position % numArr.length].intValue()).placeholder(R.drawable.music_1).into(holder.thumbnail);
        if (!song.downloaded) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.useLayout.setVisibility(View.VISIBLE);
        }
        // The highlight depends only on whether this song's path equals the global current path,
        // which makes the state survive recycling and `notifyDataSetChanged`.
        if (MusicPlayer.currentPath.equals(song.getPath())) {
            holder.thumbnail.setSelected(true);
            holder.playIcon.setImageResource(R.drawable.music_ic_pause);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
        } else {
            holder.thumbnail.setSelected(false);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            holder.playIcon.setImageResource(R.drawable.music_ic_play);
            holder.indicator.setVisibility(View.GONE);
        }
        // For songs not yet downloaded, the `downloading` flag decides between the download icon
        // and the progress ring. The ring shows `song.progress` out of a maximum of 100.
        if (!song.downloaded) {
            if (!song.downloading) {
                Logger2.debug("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress((int) song.progress);
            }
        }
        // "Use" makes this song current without a download check, and then runs the same selection
        // flow as `playSelected`.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both row actions raise the ad delay counter by one on each tap.
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                MusicPlayer.currentPath = song.getPath();
                playSelected();
            }
        });

        // A downloaded song toggles its preview. Any other song starts a download, but only when
        // `canDownload` allows it.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                // The row's visuals are flipped first, and the new selected state then decides
                // whether to play or pause.
                if (songs.get(position).downloaded) {
                    if (holder.thumbnail.isSelected()) {
                        holder.thumbnail.setSelected(false);
                        holder.playIcon.setImageResource(R.drawable.music_ic_play);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                        holder.indicator.setVisibility(View.GONE);
                    } else {
                        holder.thumbnail.setSelected(true);
                        holder.playIcon.setImageResource(R.drawable.music_ic_pause);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                        holder.indicator.setVisibility(View.VISIBLE);
                    }
                    // Before starting playback, `adHandler` is told to reset its own selected
                    // music, so only one source plays.
                    if (holder.thumbnail.isSelected()) {
                        selectedPos = position;
                        Logger2.debug("SELELLELLE", "cp" + selectedPos + "==" + position);
                        if (songs.get(position).getPath() != null) {
                            adHandler.resetSelectedMusic();
                            player.playPause(songs.get(position).getPath(), true, playIndex);
                            MusicPlayer.playingIndex = position;
                        }
                    } else {
                        Logger2.debug("SELELLELLE", "cp-1");
                        selectedPos = -1;
                        player.playPause(songs.get(position).getPath(), false, playIndex);
                    }
                    // Every row is rebound afterwards, so each row's highlight is recomputed from
                    // `MusicPlayer.currentPath`.
                    notifyDataSetChanged();
                } else if (new MusicPlayer().canDownload(context, true)) {
                    Logger2.debug("SONGGGGG", "find_uri" + song.url);
                    Logger2.debug("SONGGGGG", "if false find_uri" + song.url);
                    // The flag is set before the request, so repeated taps start at most one
                    // download per song.
                    if (!song.downloading) {
                        song.downloading = true;
                        selectListener.startDownload(song.url, song.name);
                    }
                }
            }
        });
    }

    /**
     * Sets the source tag and the index that later `playPause` calls receive.
     */
    public void setSource(String src, int idx) {
        sourceTag = src;
        playIndex = idx;
    }

    /**
     * View type 1 marks ad items and 0 marks songs. `onCreateViewHolder` and `onBindViewHolder`
     * rely on the same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (songs.get(position).isAd()) {
            Logger2.debug("SongNativeAd", "Return AD_TYPE " + position);
            return 1;
        }
        Logger2.debug("SongNativeAd", "Return Data " + position);
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Ad rows get no binding here, and any exception while binding a song row is caught
            // and printed.
            if (holder.getItemViewType() != 1) {
                bindSong((SongViewHolder) holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the native ad container. Every other type gets a song row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);

            return new AdViewHolder(view, viewType);

        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_song_row_music_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the views of one song row. All lookups happen once at creation, so binding never
     * searches the view tree.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout downloadLayout, useLayout;
        public CircleImageview thumbnail;
        public Indicator indicator;
        public TextView durationText, downloadIcon, useButton;
        public ImageView playIcon;

        public LinearLayout imageLayout;

        public DonutProgress progressBar;

        public SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_music_name);
            thumbnail = itemView.findViewById(R.id.img_content);
            useButton = itemView.findViewById(R.id.txt_use_music);
            durationText = itemView.findViewById(R.id.txt_music_end_time);
            imageLayout = itemView.findViewById(R.id.img_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playIcon = itemView.findViewById(R.id.img_play_pause);
            progressBar = itemView.findViewById(R.id.donut_progress);
            // A maximum of 100 makes `song.progress` act as a percentage.
            progressBar.setMax(100);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View v, int viewType) {
            super(v);
            LinearLayout adCard = v.findViewById(R.id.llContainer);
            Logger2.debug("NativeAds", "Holder Call");

        }
    }
}
