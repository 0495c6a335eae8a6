/*
 * Shows the songs of one folder as a list with ad rows, lets the user search by title, play or
 * pause a song through the host fragment, and turn the chosen range of a song into a file that is
 * handed to Unity scenes. Tapping "use" on API 24 and above copies the whole song from its content
 * URI through CopyToCacheTask and passes the range in seconds. Below API 24, extractClip cuts the
 * range with ffmpeg, either stream-copying an .mp3 in ExtractAudioTask or re-encoding it in
 * ConvertAudioTask, and passes the clip length. The range comes from the static
 * LocalMusicFragment.startTime and endTime. The adapter fields outputPath, ffmpegArgs, sourceUri,
 * copyPath and progressDialog are set before a task starts and read by its callbacks.
 */
package app.music;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.viewcustom.CircleImageview;
import com.example.musicvideophotoeditior.viewcustom.Indicator;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import ffmpeg.FfmpegHelper;
import ffmpeg.ProcessUtils;
import app.music2.LocalMusicFragment;
import app.music2.SongFolderFragment;
import app.model.MusicItem2;
import androidx.core.content.ContextCompat;
import app.util.FileUtils;
import app.util.Logger2;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Static, so every adapter instance shares these three indexes. In this class they are only
     * written: each successful export resets them to 0, -1 and -1.
     */
    public static int playingIndex = -1;
    public static int pendingIndex = -1;
    public static int pausedIndex = -1;
    /**
     * The list for this folder, taken from the host's folder map by dir id. It is the result of an
     * empty search, so clearing the query shows only this folder again.
     */
    public List<MusicItem2> allMusic;
    /**
     * Every song the host knows. A non-empty search runs over this list, so results can come from
     * outside the current folder.
     */
    public List<MusicItem2> sourceMusic;
    /**
     * The rows that are actually bound; every position in this adapter indexes this list.
     * publishResults replaces the whole reference rather than editing it.
     */
    public List<MusicItem2> visibleMusic;
    public SongFolderFragment songFolderFragment;
    public LocalMusicFragment host;
    public Context context;
    /**
     * Destination temp.mp3 chosen by extractClip. ConvertAudioTask gets it through its
     * constructor, while ExtractAudioTask reads this field when it finishes.
     */
    public String outputPath;
    /**
     * Empty until CopyToCacheTask.doInBackground builds a path, and overwritten by each later
     * copy.
     */
    public String copyPath = "";
    /**
     * Row art is cycled by position modulo 21. For example, position 23 gives 23 % 21 = 2, which
     * is music_3.
     */
    public Integer[] thumbnailIds = new Integer[]{Integer.valueOf(R.drawable.music_1), Integer.valueOf(R.drawable.music_2), Integer.valueOf(R.drawable.music_3), Integer.valueOf(R.drawable.music_4), Integer.valueOf(R.drawable.music_5), Integer.valueOf(R.drawable.music_6), Integer.valueOf(R.drawable.music_7), Integer.valueOf(R.drawable.music_8), Integer.valueOf(R.drawable.music_9), Integer.valueOf(R.drawable.music_10), Integer.valueOf(R.drawable.music_11), Integer.valueOf(R.drawable.music_12), Integer.valueOf(R.drawable.music_13), Integer.valueOf(R.drawable.music_14), Integer.valueOf(R.drawable.music_15), Integer.valueOf(R.drawable.music_16), Integer.valueOf(R.drawable.music_17), Integer.valueOf(R.drawable.music_18), Integer.valueOf(R.drawable.music_19), Integer.valueOf(R.drawable.music_20), Integer.valueOf(R.drawable.music_21)};
    /**
     * Shared by all three tasks. Each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever dialog is current.
     */
    public Dialog progressDialog;
    public TextView progressText;
    /**
     * The ffmpeg command line, with the binary path first. ExtractAudioTask executes this field as
     * it stands when the task runs.
     */
    public String[] ffmpegArgs;

    /**
     * Set by copySelectedSong just before CopyToCacheTask starts, because that task reads it on
     * its background thread.
     */
    public Uri sourceUri = null;

    /**
     * Calls size() on the folder list right away, so the host's map must already hold a list for
     * this fragment's dir id.
     */
    public LocalMusicAdapter(SongFolderFragment songFolderFragment, LocalMusicFragment host, Context context) {
        this.songFolderFragment = songFolderFragment;
        this.host = host;
        this.context = context;
        this.allMusic = host.songsByFolder.get(songFolderFragment.getDirId());
        this.sourceMusic = this.host.allSongs;
        this.visibleMusic = new ArrayList<>();
        // Copies the folder list into a new list, so visibleMusic starts out as a separate list
        // from allMusic. An empty search later publishes allMusic itself.
        for (int i = 0; i < this.allMusic.size(); i++) {
            this.visibleMusic.add(this.allMusic.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks ad items. onCreateViewHolder picks the layout by this type, and
        // onBindViewHolder skips type 1 rows entirely.
        return this.visibleMusic.get(position).isAd() ? 1 : 0;
    }

    @Override
    public Filter getFilter() {
        // Android calls performFiltering on a worker thread and then publishResults on the UI
        // thread, so visibleMusic only changes on the UI thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // toString is called on the constraint right away, so callers must pass a non-null
                // query.
                String pattern = constraint.toString();
                List<MusicItem2> result;
                if (pattern.isEmpty()) {
                    result = LocalMusicAdapter.this.allMusic;
                } else {
                    List<MusicItem2> filteredList = new ArrayList<>();
                    for (MusicItem2 f : LocalMusicAdapter.this.sourceMusic) {
                        // Case-insensitive substring match on the title. For example, "LO" matches
                        // "Hello Song" because both sides are lower-cased before contains.
                        if (f.getTitle().toLowerCase().contains(pattern.toLowerCase())) {
                            filteredList.add(f);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The published value is cast to ArrayList; the search branch always builds an
                // ArrayList. notifyDataSetChanged then rebinds every row against the new list.
                LocalMusicAdapter.this.visibleMusic = (ArrayList) results.values;
                LocalMusicAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            // Ad rows get the native ad container layout and AdViewHolder; all other rows get the
            // song row layout and MusicViewHolder.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
                return new AdViewHolder(view, viewType);
            }
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_music_item, parent, false);
            return new MusicViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 1 KB chunks and stops at the first read that returns 0 or less. try-with-resources
     * closes the output file, and the finally block closes the caller's input stream even when a
     * write throws.
     */
    public static void copyStream(InputStream in, File dst) throws IOException {
        try {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int length = in.read(buf);
                    int len = length;
                    if (length > 0) {
                        out.write(buf, 0, len);
                    } else {
                        return;
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are left as inflated; only song rows get text, art and click handlers.
        if (holder.getItemViewType() != 1) {
            final MusicViewHolder holder1 = (MusicViewHolder) holder;
            final MusicItem2 item = this.visibleMusic.get(position);
            // Duration is shown as HH:MM:SS through formatTime.
            holder1.durationView.setText(formatTime(item.getDuration()));
            holder1.titleView.setText(item.getTitle());
            // Glide is tied to the host fragment's lifecycle, so the load is dropped if the
            // fragment goes away. music_1 shows until the drawable loads.
            Glide.with(this.host).load(this.thumbnailIds[position % this.thumbnailIds.length].intValue()).placeholder(R.drawable.music_1).into(holder1.thumbnailView);
            // Section rows get title, duration and art but no selected or playing state.
            if (!item.isSection()) {
                // On tab 0, when no song is marked playing yet (id 0), the first visible song
                // becomes the marked one, so that row draws as selected.
                if (this.songFolderFragment.getTabIndex() == 0 && LocalMusicFragment.playingSongId == 0) {
                    LocalMusicFragment.playingSongId = this.visibleMusic.get(0).getId();
                }
                // The row whose song id matches playingSongId gets the pause icon, the visible
                // indicator and the normal button background. Every other row gets reset to play
                // and a hidden indicator, because recycled holders keep whatever state they had
                // last.
                if (LocalMusicFragment.playingSongId != this.visibleMusic.get(position).getId()) {
                    holder1.thumbnailView.setSelected(false);
                    holder1.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.btn_gradiant_use_selected));
                    holder1.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                    holder1.progressIndicator.setVisibility(View.GONE);
                } else {
                    holder1.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.btn_gradiant_use_normal));
                    holder1.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                    holder1.thumbnailView.setSelected(true);
                    holder1.progressIndicator.setVisibility(View.VISIBLE);
                }
            }
            // Each "use" tap bumps remainingAdDelay. On API 24 and above the song is copied
            // through its content URI; on older versions it is cut to the selected range with
            // ffmpeg. position is the value captured at bind time.
            holder1.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                    if (Build.VERSION.SDK_INT >= 24) {
                        LocalMusicAdapter.this.copySelectedSong(position);
                    } else {
                        LocalMusicAdapter.this.extractClip(position);
                    }
                }
            });
            holder1.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                    if (!item.isSection()) {
                        // A row already marked selected only toggles play and pause in the host.
                        // Its icon and indicator are then set from host.isPlaying() after the
                        // toggle.
                        if (holder1.thumbnailView.isSelected()) {
                            LocalMusicAdapter.this.host.togglePlayPause();
                            if (LocalMusicAdapter.this.host.isPlaying()) {
                                holder1.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                                holder1.progressIndicator.setVisibility(View.VISIBLE);
                                return;
                            }
                            holder1.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                            holder1.progressIndicator.setVisibility(View.GONE);
                            return;
                        }
                        // Otherwise the row is marked selected first. If the host's playing tab
                        // and index already point at this row, only the icon is updated and
                        // playback is not restarted.
                        holder1.thumbnailView.setSelected(true);
                        // This match is by position in the list, unlike the id-based match used
                        // while binding.
                        if (LocalMusicFragment.playingTabIndex == LocalMusicAdapter.this.songFolderFragment.getTabIndex() && LocalMusicFragment.playingSongIndex == position) {
                            holder1.thumbnailView.setSelected(true);
                            holder1.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                            holder1.progressIndicator.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Clears the previous playing item before selecting the new one.
                        // notifyDataSetChanged then rebinds every row, so the old highlight moves
                        // to the new row through playingSongId.
                        LocalMusicAdapter.this.host.resetPlayingItem();
                        LocalMusicAdapter.this.host.selectSong(LocalMusicAdapter.this.visibleMusic.get(position), position);
                        LocalMusicAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Logs the folder list size, but the count returned is the size of the visible (possibly
        // filtered) list.
        Logger2.d("EPEP", "MusicDatas.size() = " + this.allMusic.size());
        return this.visibleMusic.size();
    }

    /**
     * Hours, then the minutes and seconds left after removing whole hours and minutes;
     * milliseconds are dropped. For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 -
     * 3720 = 5 s, so "01:02:05". The result is used both as the row label and as an ffmpeg time
     * value.
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    /**
     * Holder for view type 1 rows; the adapter binds nothing into it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            LinearLayout container = (LinearLayout) itemView.findViewById(R.id.llContainer);
        }
    }

    /**
     * Looks up the row's views once, so each bind only sets values on cached references.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView durationView;
        public LinearLayout layoutContainer;
        public ImageView playPauseIcon;
        public Indicator progressIndicator;
        public CircleImageview thumbnailView;
        public TextView titleView;
        public TextView useButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.txt_music_name);
            this.useButton = (TextView) itemView.findViewById(R.id.txt_use_music);
            this.durationView = (TextView) itemView.findViewById(R.id.txt_music_end_time);
            this.thumbnailView = (CircleImageview) itemView.findViewById(R.id.img_content);
            this.layoutContainer = (LinearLayout) itemView.findViewById(R.id.img_layout);
            this.playPauseIcon = (ImageView) itemView.findViewById(R.id.img_play_pause);
            this.progressIndicator = (Indicator) itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * Re-encodes the selected range into an mp3 in the background. It keeps its own references to
     * the command and output path it was given.
     */
    public class ConvertAudioTask extends AsyncTask<Void, Void, Void> {
        public String[] ffmpegArgs;
        public String outputPath;

        public ConvertAudioTask(String[] ffmpegArgs2, String outputPath2) {
            this.ffmpegArgs = ffmpegArgs2;
            this.outputPath = outputPath2;
        }

        @Override
        public Void doInBackground(Void... devVoid) {
            Logger2.d("FROMSDDDD", "MusicConvertTask");
            // Declared before the try so the finally block can destroy the process even when exec
            // throws.
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(this.ffmpegArgs);
                // Polls ProcessUtils.isCompleted and logs each stderr line meanwhile. An
                // IOException only gets logged; the resulting missing or empty file is caught by
                // onPostExecute.
                while (!ProcessUtils.isCompleted(process)) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        String line = readLine;
                        if (readLine == null) {
                            break;
                        }
                        Logger2.v("FROMSDDDD", "line : " + line);
                    }
                }
                Logger2.d("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e2) {
                Logger2.d("FROMSDDDD", "IOException : " + e2.toString());
                e2.printStackTrace();
            } finally {
                Logger2.d("FROMSDDDD", "finally");
                ProcessUtils.destroy(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                MyApplication.getInstance().isExportDone = true;
                if (LocalMusicAdapter.this.progressDialog != null && LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.dismiss();
                }
                Logger2.d("SelectMusic", "Android Call ");
                if (new File(this.outputPath).exists() && new File(this.outputPath).length() > 0) {
                    // Clip length in whole seconds. For example, start 5,000 and end 35,500 give
                    // 30,500 ms, which is 30 s, sent as "path?0?30".
                    long outputSongLength = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.endTime - LocalMusicFragment.startTime);
                    LocalMusicAdapter.playingIndex = 0;
                    LocalMusicAdapter.pausedIndex = -1;
                    LocalMusicAdapter.pendingIndex = -1;
                    try {
                        // The host's player is released before handing off so it does not keep
                        // playing the preview. A failure here is logged and the hand-off
                        // continues.
                        if (LocalMusicAdapter.this.host.player != null) {
                            LocalMusicAdapter.this.host.player.release();
                            Logger2.i("onDestroy", "destroy : " + LocalMusicAdapter.this.host.player.getStatus());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unity is messaged directly when there is no unityPlayerActivity, when
                    // isIntDisplay is false, or when the stored config value equals "1". In every
                    // other case the hand-off goes through playAdAndSelect.
                    if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay || AppConfig.from(LocalMusicAdapter.this.host.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        Logger2.d("ThemeClick", "Local Song Two Else");
                        // Mode "g" messages Slideshow_Audio and the grid sound button. Mode "S"
                        // resets lastSplashTime, stores the length, picks SelectMusic or
                        // Slideshow_Audio by pendingTemplatePath and records the loading path. Any
                        // other mode messages SelectMusic only.
                        if (MyApplication.getInstance().viewMode.equals("g")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(this.outputPath);
                            sb.append("?0?");
                            sb.append(outputSongLength);
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", sb.toString());
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        } else if (MyApplication.getInstance().viewMode.equals("S")) {
                            MyApplication.getInstance().lastSplashTime = 0;
                            MyApplication.getInstance().storyApiIntervalSeconds = outputSongLength;
                            if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                                Logger2.i("PARTICALER", " >>>");
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(this.outputPath);
                                sb2.append("?0?");
                                sb2.append(outputSongLength);
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", sb2.toString());
                            } else {
                                Logger2.i("PARTICALER", "slide >>>");
                                StringBuilder sb3 = new StringBuilder();
                                sb3.append(this.outputPath);
                                sb3.append("?0?");
                                sb3.append(outputSongLength);
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", sb3.toString());
                            }
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().unityLoadingPath = this.outputPath;
                        } else {
                            Logger2.d("SelectMusic", "Android Call ");
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append(this.outputPath);
                            sb4.append("?0?");
                            sb4.append(outputSongLength);
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", sb4.toString());
                        }
                        // isExportDone was set true at the start of this method and is cleared
                        // only on this direct path, just before the activity finishes. The
                        // playAdAndSelect path leaves it true.
                        MyApplication.getInstance().isExportDone = false;
                        if (LocalMusicAdapter.this.host != null) {
                            LocalMusicAdapter.this.host.getActivity().finish();
                        }
                    } else {
                        // Passes the path, the length in seconds, 0 as the start and the code 2.
                        // ExtractAudioTask passes 1 here and CopyToCacheTask passes 3.
                        MyApplication.getInstance().unityPlayerActivity.playAdAndSelect(LocalMusicAdapter.this.host.getActivity(), "SelectSongForVideo", this.outputPath, outputSongLength, 0L, 2);
                    }
                } else {
                    Toast.makeText(LocalMusicAdapter.this.host.getContext(), "File not supported!", 0).show();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            Logger2.d("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                LocalMusicAdapter.this.progressDialog = new Dialog(LocalMusicAdapter.this.context, R.style.DialogTheme_dark);
                LocalMusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                LocalMusicAdapter.this.progressDialog.setCancelable(false);
                LocalMusicAdapter.this.progressText = (TextView) LocalMusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                LocalMusicAdapter.this.progressText.setText(LocalMusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (LocalMusicAdapter.this.progressDialog != null && !LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts the range with stream copy. Unlike ConvertAudioTask it reads the adapter's ffmpegArgs
     * and outputPath fields directly, so a later selection that overwrites them also changes what
     * this task runs or checks.
     */
    public class ExtractAudioTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... devVoid) {
            Process process = null;
            try {
                // Declared outside the try so the finally block can always destroy the process,
                // including when exec throws.
                process = Runtime.getRuntime().exec(LocalMusicAdapter.this.ffmpegArgs);
                while (!ProcessUtils.isCompleted(process)) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    // drain the error stream so the process does not block on its output
                    while (bufferedReader.readLine() != null) {
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                ProcessUtils.destroy(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                MyApplication.getInstance().isExportDone = true;
                if (LocalMusicAdapter.this.progressDialog != null && LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.dismiss();
                }
                Logger2.d("SelectMusic", "Android Call ");
                // A missing or zero-length temp.mp3 means ffmpeg produced nothing usable.
                // extractClip deletes any previous file first, so an old clip cannot pass this
                // check.
                if (!new File(LocalMusicAdapter.this.outputPath).exists() || new File(LocalMusicAdapter.this.outputPath).length() <= 0) {
                    Toast.makeText(LocalMusicAdapter.this.host.getContext(), "File not supported!", 0).show();
                    return;
                }
                LocalMusicAdapter.playingIndex = 0;
                LocalMusicAdapter.pausedIndex = -1;
                LocalMusicAdapter.pendingIndex = -1;
                try {
                    if (LocalMusicAdapter.this.host.player != null) {
                        LocalMusicAdapter.this.host.player.release();
                        Logger2.i("onDestroy", "destroy : " + LocalMusicAdapter.this.host.player.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Computed in whole seconds after the player is released. For example, a 12,400 ms
                // range gives 12.
                long outputSongLength = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.endTime - LocalMusicFragment.startTime);
                if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay || AppConfig.from(LocalMusicAdapter.this.host.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Logger2.d("ThemeClick", "Local Song One Else");
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(LocalMusicAdapter.this.outputPath);
                        sb.append("?0?");
                        sb.append(outputSongLength);
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", sb.toString());
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        MyApplication.getInstance().lastSplashTime = 0;
                        MyApplication.getInstance().storyApiIntervalSeconds = outputSongLength;
                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            Logger2.i("PARTICALER", " >>>");
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(LocalMusicAdapter.this.outputPath);
                            sb2.append("?0?");
                            sb2.append(outputSongLength);
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", sb2.toString());
                        } else {
                            Logger2.i("PARTICALER", "slide >>>");
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(LocalMusicAdapter.this.outputPath);
                            sb3.append("?0?");
                            sb3.append(outputSongLength);
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", sb3.toString());
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = LocalMusicAdapter.this.outputPath;
                    } else {
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(LocalMusicAdapter.this.outputPath);
                        sb4.append("?0?");
                        sb4.append(outputSongLength);
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", sb4.toString());
                    }
                    MyApplication.getInstance().isExportDone = false;
                    if (LocalMusicAdapter.this.host != null) {
                        LocalMusicAdapter.this.host.getActivity().finish();
                    }
                } else {
                    MyApplication.getInstance().unityPlayerActivity.playAdAndSelect(LocalMusicAdapter.this.host.getActivity(), "SelectSongForVideo", LocalMusicAdapter.this.outputPath, outputSongLength, 0L, 1);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            Logger2.d("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                LocalMusicAdapter.this.progressDialog = new Dialog(LocalMusicAdapter.this.context, R.style.DialogTheme_dark);
                LocalMusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                LocalMusicAdapter.this.progressDialog.setCancelable(false);
                LocalMusicAdapter.this.progressText = (TextView) LocalMusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                LocalMusicAdapter.this.progressText.setText(LocalMusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (LocalMusicAdapter.this.progressDialog != null && !LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on API levels below 24. The host must be playing, which shows a song was picked, and
     * the range must be at least 10,000 ms; for example, 8,000 ms only shows a toast. A
     * NullPointerException anywhere in the method is caught and logged.
     */
    public void extractClip(int position) {
        try {
            if (this.visibleMusic == null || !this.host.isPlaying()) {
                Logger2.d("DDD", "this.musicRes == null");
                Toast.makeText(this.context, this.context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
                return;
            } else if (LocalMusicFragment.endTime - LocalMusicFragment.startTime < 10000) {
                Toast.makeText(this.context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            } else if (MyApplication.externalDataDir.getAbsolutePath() == null) {
                return;
            } else {
                // Creates the temp folder under the app folder if needed, including any missing
                // parents, before ffmpeg writes into it.
                File dir = new File(MyApplication.externalDataDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + FileUtils.tempFolderName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String str = MyApplication.externalDataDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + FileUtils.tempFolderName + File.separator + "temp.mp3";
                this.outputPath = str;
                File file = new File(str);
                // Removes the previous clip so the size check after ffmpeg only sees a file from
                // this run.
                if (file.exists()) {
                    file.delete();
                }
                // Takes everything from the last dot, or the whole path when there is no dot,
                // since max(0, -1) is 0. For example, "/m/a.MP3" gives ".MP3", which fails the
                // case-sensitive ".mp3" test and is re-encoded.
                String mimetype = this.visibleMusic.get(position).getPath().substring(Math.max(0, this.visibleMusic.get(position).getPath().lastIndexOf(".")));
                logMimeType(Uri.parse(this.visibleMusic.get(position).getPath()), this.host.getContext());
                // An .mp3 source is cut with -acodec copy, which avoids re-encoding; -y lets
                // ffmpeg overwrite the output. Every other format goes through convertToMp3.
                if (mimetype.endsWith(".mp3")) {
                    this.ffmpegArgs = new String[]{FfmpegHelper.getBinaryPath(this.context), "-i", this.visibleMusic.get(position).getPath(), "-ss", formatTime(LocalMusicFragment.startTime), "-t", formatTime(LocalMusicFragment.endTime - LocalMusicFragment.startTime), "-acodec", "copy", "-y", this.outputPath};
                    new ExtractAudioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                convertToMp3(this.visibleMusic.get(position).getPath(), LocalMusicFragment.startTime, LocalMusicFragment.endTime);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs outputPath to be set first, as extractClip does. For example, start 5,000 and end
     * 35,000 give -ss 00:00:05 -t 00:00:30. The output is forced to mp3 at 320000 bit/s, and -vn
     * drops any video stream.
     */
    public final void convertToMp3(String sourcePath, long startMs, long endMs) {
        this.ffmpegArgs = new String[]{FfmpegHelper.getBinaryPath(this.host.getContext()), "-y", "-i", sourcePath, "-ss", formatTime(startMs), "-t", formatTime(endMs - startMs), "-f", "mp3", "-ab", "320000", "-vn", this.outputPath};
        // The task gets the command and the output path at construction, so later changes to the
        // fields do not affect this run.
        new ConvertAudioTask(this.ffmpegArgs, this.outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void logMimeType(Uri audioUri, Context context) {
        // Logs the MIME type the ContentResolver reports for the song's path read as a URI.
        Logger2.i("mimeType", context.getContentResolver().getType(audioUri));
    }

    /**
     * Used on API 24 and above. It has the same preconditions as extractClip but records the
     * song's URI and copies the whole file, leaving the range to be sent as start and end seconds.
     */
    public void copySelectedSong(int position) {
        if (this.visibleMusic == null || !this.host.isPlaying()) {
            Logger2.d("DDD", "this.musicRes == null");
            Toast.makeText(this.context, this.context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        } else if (LocalMusicFragment.endTime - LocalMusicFragment.startTime < 10000) {
            Toast.makeText(this.context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
        } else {
            this.sourceUri = this.visibleMusic.get(position).getUri();
            new CopyToCacheTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Content URIs get their extension from the MIME type the resolver reports; other URIs get it
     * from the path. getScheme() returns null for a URI without a scheme, so this method needs a
     * URI that has one.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension;
        if (uri.getScheme().equals("content")) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    /**
     * Copies the selected song as a whole file into app storage and hands its path and range to
     * Unity.
     */
    public class CopyToCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... devVoid) {
            // Puts the copy in a tempSound folder inside the app's external files dir, creating
            // that single folder if it is missing.
            File outputDir = new File(LocalMusicAdapter.this.host.getActivity().getExternalFilesDir(null), "tempSound");
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }
            String extention = LocalMusicAdapter.getFileExtension(LocalMusicAdapter.this.host.getActivity(), LocalMusicAdapter.this.sourceUri);
            Logger2.i("extention", extention);
            // The name uses the current time in milliseconds, so each copy gets a new file, for
            // example "<dir>/tempSound/<millis>.mp3"; older copies stay in place. A null extension
            // becomes the text "null" in the name.
            LocalMusicAdapter.this.copyPath = outputDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "." + extention;
            try {
                if (LocalMusicAdapter.this.host.getActivity() != null) {
                    ContentResolver contentResolver = LocalMusicAdapter.this.host.getActivity().getContentResolver();
                    if (contentResolver != null) {
                        // The stream is closed both here and inside copyStream. An IOException
                        // only gets logged, and onPostExecute then reports the missing or empty
                        // file.
                        try (InputStream fileInputStream = contentResolver.openInputStream(LocalMusicAdapter.this.sourceUri)) {
                            File dst = new File(LocalMusicAdapter.this.copyPath);
                            LocalMusicAdapter.copyStream(fileInputStream, dst);
                            StringBuilder sb = new StringBuilder();
                            sb.append(new File(LocalMusicAdapter.this.copyPath).exists());
                            sb.append("");
                            Logger2.i("extention", sb.toString());
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                MyApplication.getInstance().isExportDone = true;
                if (LocalMusicAdapter.this.progressDialog != null && LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.dismiss();
                }
                if (!new File(LocalMusicAdapter.this.copyPath).exists() || new File(LocalMusicAdapter.this.copyPath).length() <= 0) {
                    Toast.makeText(LocalMusicAdapter.this.host.getActivity(), "File not supported!", 0).show();
                    return;
                }
                // Start and end are each cut to whole seconds. For example, 12,700 and 45,300 ms
                // give 12 and 45, sent as "path?12?45", whereas the ffmpeg tasks send "?0?length".
                long startTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.startTime);
                long endTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.endTime);
                LocalMusicAdapter.playingIndex = 0;
                LocalMusicAdapter.pausedIndex = -1;
                LocalMusicAdapter.pendingIndex = -1;
                try {
                    if (LocalMusicAdapter.this.host.player != null) {
                        LocalMusicAdapter.this.host.player.release();
                        Logger2.i("onDestroy", "destroy : " + LocalMusicAdapter.this.host.player.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (MyApplication.getInstance().unityPlayerActivity == null || !MyApplication.isIntDisplay || AppConfig.from(LocalMusicAdapter.this.host.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Logger2.d("ThemeClick", "Local Song Three Else");
                    if (MyApplication.getInstance().viewMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", LocalMusicAdapter.this.copyPath + "?" + startTime + "?" + endTime);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().viewMode.equals("S")) {
                        // In mode "S" this path stores the start second and the end second, where
                        // the ffmpeg paths store 0 and the clip length.
                        MyApplication.getInstance().lastSplashTime = startTime;
                        MyApplication.getInstance().storyApiIntervalSeconds = endTime;
                        if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {
                            Logger2.i("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", LocalMusicAdapter.this.copyPath + "?" + startTime + "?" + endTime);
                        } else {
                            Logger2.i("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", LocalMusicAdapter.this.copyPath + "?" + startTime + "?" + endTime);
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().unityLoadingPath = LocalMusicAdapter.this.copyPath;
                    } else {
                        Logger2.d("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", LocalMusicAdapter.this.copyPath + "?" + startTime + "?" + endTime);
                    }
                    MyApplication.getInstance().isExportDone = false;
                    if (LocalMusicAdapter.this.host != null) {
                        LocalMusicAdapter.this.host.getActivity().finish();
                    }
                } else {
                    // Passes the start and end seconds and the code 3 to playAdAndSelect.
                    MyApplication.getInstance().unityPlayerActivity.playAdAndSelect(LocalMusicAdapter.this.host.getActivity(), "SelectSongForVideo", LocalMusicAdapter.this.copyPath, startTime, endTime, 3);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            Logger2.d("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                LocalMusicAdapter.this.progressDialog = new Dialog(LocalMusicAdapter.this.context, R.style.DialogTheme_dark);
                LocalMusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                LocalMusicAdapter.this.progressDialog.setCancelable(false);
                LocalMusicAdapter.this.progressText = (TextView) LocalMusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                LocalMusicAdapter.this.progressText.setText(LocalMusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (LocalMusicAdapter.this.progressDialog != null && !LocalMusicAdapter.this.progressDialog.isShowing()) {
                    LocalMusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
