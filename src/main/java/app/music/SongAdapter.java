/*
 * Shows the song-search results in a RecyclerView, reading each row from the hosting
 * SongSearchActivityA's filteredResults list, while the adapter's own songs list only feeds the
 * filter. Each row shows a name, a cycled icon, its download state or progress, and a play or
 * pause look taken from the static MusicPlayer.selectedPath. Tapping the image either starts a
 * download through the activity or toggles playback on the shared player. Tapping use stores the
 * song path and calls useSelectedSong, which measures the song, sends the path and its length in
 * seconds to UnityPlayer objects picked by the app's view mode, and finishes the activity.
 */
package app.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.musicvideophotoeditior.application.MyApplication;
import com.example.musicvideophotoeditior.unity.activity.SongSearchActivityA;
import com.example.musicvideophotoeditior.viewcustom.CircleImageview;
import com.example.musicvideophotoeditior.viewcustom.DonutProgress;
import com.unity3d.player.UnityPlayer;
import com.videoeditor.musicvideo.statusmaker.R;
import androidx.core.content.ContextCompat;
import app.song.MusicPlayer;
import app.song.SongItem;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements Filterable {

    /**
     * Source list that the filter scans; an empty query publishes this same list instance as the
     * activity's filteredResults.
     */
    public ArrayList<SongItem> songs;
    public Context context;
    /**
     * Starts at -1 and goes back to -1 when a row stops playing; a row that starts playing stores
     * its item id here.
     */
    public int selectedPosition = -1;
    /**
     * One player per adapter for row playback; download checks build a fresh MusicPlayer each time
     * instead.
     */
    public MusicPlayer player;

    public SongAdapter(Context context, ArrayList<SongItem> songs) {
        this.songs = songs;
        this.context = context;
        this.player = new MusicPlayer();
    }


    /**
     * Icons are picked by row position modulo the table length, so position 23 gets index 3, which
     * is music_4.
     */
    public Integer[] musicIcons = new Integer[]{
            R.drawable.music_1, R.drawable.music_2, R.drawable.music_3, R.drawable.music_4,
            R.drawable.music_5, R.drawable.music_6, R.drawable.music_7, R.drawable.music_8,
            R.drawable.music_9, R.drawable.music_10, R.drawable.music_11, R.drawable.music_12,
            R.drawable.music_13, R.drawable.music_14, R.drawable.music_15, R.drawable.music_16,
            R.drawable.music_17, R.drawable.music_18, R.drawable.music_19, R.drawable.music_20
    };

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_song_row_music_item, parent, false);
        return new SongViewHolder(view);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets values.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public CircleImageview thumbnail;
        public TextView useButton;
        public TextView endTimeText;
        public LinearLayout downloadLayout, imageLayout, useLayout;
        public TextView downloadIcon;
        public ImageView playPauseIcon;
        public DonutProgress progressView;

        public SongViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.txt_music_name);
            thumbnail = itemView.findViewById(R.id.img_content);
            useButton = itemView.findViewById(R.id.txt_use_music);
            endTimeText = itemView.findViewById(R.id.txt_music_end_time);
            imageLayout = itemView.findViewById(R.id.img_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);

            playPauseIcon = itemView.findViewById(R.id.img_play_pause);
            progressView = itemView.findViewById(R.id.donut_progress);
            // With a maximum of 100, the progress cast to int in binding is drawn on a 0 to 100
            // scale.
            progressView.setMax(100);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        try {

            // The activity's list can be replaced by the filter between layout passes, so a
            // position past its end leaves the row with its old content.
            if (position >= ((SongSearchActivityA) context).filteredResults.size()) {
                // Ignore the update safely
                return;
            }
            SongItem item = ((SongSearchActivityA) context).filteredResults.get(position);

            holder.nameText.setText(item.name);
            holder.endTimeText.setText("00.30");

            // Glide loads the local drawable id, and music_1 shows until it is ready.
            int resId = musicIcons[position % musicIcons.length];

            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resId).placeholder(R.drawable.music_1);
            requestBuilder.into(holder.thumbnail);
            // Downloaded songs show the use layout; others show the download layout.
            if (!item.downloaded) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.useLayout.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.useLayout.setVisibility(View.VISIBLE);
            }

            // A row counts as active when its localPath matches the static selectedPath, ignoring
            // case; this drives the thumbnail's selected state, the use button background and the
            // pause icon.
            if (MusicPlayer.selectedPath.equalsIgnoreCase(item.localPath)) {
                holder.thumbnail.setSelected(true);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseIcon.setImageResource(R.drawable.music_ic_pause);
            } else {
                holder.thumbnail.setSelected(false);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                holder.playPauseIcon.setImageResource(R.drawable.music_ic_play);
            }


            // Handle UI updates
            if (!item.downloaded) {  // If song is not downloaded
                // Only songs that are not yet downloaded reach this branch; a downloaded row
                // already hid its progress view above.
                if (item.downloading) {  // If song is downloading
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress((int) item.progress);
                } else {  // If song is not downloading
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                }
            }

            // The path stored here comes from getPath(), while the active-row check above compares
            // against localPath.
            holder.useButton.setOnClickListener(v -> {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                MusicPlayer.selectedPath = item.getPath();
                useSelectedSong();
            });
            // The tap can come long after binding, so the captured position is checked against the
            // current list size again.
            holder.imageLayout.setOnClickListener(v -> {

                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;
                if (position >= ((SongSearchActivityA) context).filteredResults.size()) {
                    // Ignore the update safely
                    return;
                }

                if (!item.downloaded) {

                    // When canDownload returns false the tap does nothing more.
                    if (!new MusicPlayer().canDownload(context, true)) {
                        return;
                    }

                    SongSearchActivityA activity = (SongSearchActivityA) context;
                    // The song url is passed as both arguments of downloadSong.
                    activity.downloadSong(item.url, item.url);
                } else {

                    // The holder's selected state is flipped first, and the check below reads the
                    // new state to choose between playing and stopping.
                    if (holder.thumbnail.isSelected()) {
                        holder.thumbnail.setSelected(false);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                        holder.playPauseIcon.setImageResource(R.drawable.music_ic_play);
                    } else {
                        holder.thumbnail.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.music_ic_pause);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                    }

                    if (holder.thumbnail.isSelected()) {

                        // Playing starts from offset 0 with true; the else branch calls the same
                        // method with false.
                        selectedPosition = item.id;

                        if (item.getPath() != null) {
                            player.playAudio(item.getPath(), true, 0);

                            MusicPlayer.playingPosition = position;
                        }

                    } else {

                        selectedPosition = -1;
                        player.playAudio(item.getPath(), false, 0);
                    }
                    // Rebinds every row, so each row's look is worked out again from
                    // MusicPlayer.selectedPath.
                    notifyDataSetChanged();


                }
            });

            // Uses the same download gate and call as tapping the image of a song that is not
            // downloaded.
            holder.downloadIcon.setOnClickListener(v -> {
                MyApplication.getInstance().remainingAdDelay = MyApplication.getInstance().remainingAdDelay + 1;

                if (!new MusicPlayer().canDownload(context, true)) {
                    return;
                }

                SongSearchActivityA activity = (SongSearchActivityA) context;
                activity.downloadSong(item.url, item.url);
            });

        } catch (Exception e) {
            // Any failure while binding is printed, and the row keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }

    }

    /**
     * An empty selectedPath shows a toast and returns before finish, so the screen stays open;
     * otherwise the duration is measured and sent to Unity, and the activity is closed.
     */
    public void useSelectedSong() {

        if (MusicPlayer.selectedPath.equals("")) {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
            return;
        } else {

            String fileUri = MusicPlayer.selectedPath;
            int durationMillis = getDurationMillis(fileUri, context);
            // Seconds are truncated, so 30500 ms gives 30; an unreadable file gives 0.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);

            String mode = MyApplication.getInstance().viewMode;

            // The mode string picks the Unity receivers; a mode that matches no case sends
            // nothing, but the activity is still finished.
            switch (mode) {
                case "S":
                    // Resets lastSplashTime and stores the song length in storyApiIntervalSeconds
                    // before any message is sent.
                    MyApplication.getInstance().lastSplashTime = 0;
                    MyApplication.getInstance().storyApiIntervalSeconds = seconds;

                    // pendingTemplatePath equal to "particle", ignoring case, sends to
                    // SelectMusic; any other value sends to Slideshow_Audio.
                    if (MyApplication.getInstance().pendingTemplatePath.equalsIgnoreCase("particle")) {


                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", fileUri + "?" + "0" + "?" + seconds);


                    } else {

                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", fileUri + "?" + "0" + "?" + seconds);


                    }

                    // After the path message, this tells LoadSlideshowBundle "true" and records
                    // the path as unityLoadingPath.
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                    MyApplication.getInstance().unityLoadingPath = fileUri;


                    break;

                case "m":

                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", fileUri + "?" + "0" + "?" + seconds);

                    break;

                case "g":


                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", fileUri + "?" + "0" + "?" + seconds);

                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");


                    break;
            }
        }
        ((Activity) context).finish();
    }

    /**
     * Parses the path as a Uri, which covers file and content forms, and lets MediaPlayer.create
     * prepare it just to read its duration before releasing it. Returns 0 when create gives null
     * or throws.
     */
    public static int getDurationMillis(String filePath, Context context) {

        MediaPlayer mediaPlayer = null;

        try {
            Uri uri = Uri.parse(filePath); // support both file:// and content://
            mediaPlayer = MediaPlayer.create(context, uri);

            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                mediaPlayer.release();
                mediaPlayer = null;
                return duration; // milliseconds

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        try {
            // Counts the activity's filtered list rather than songs; any failure, such as a
            // context of another type, gives 0 rows.
            return ((SongSearchActivityA) context).filteredResults.size();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return 0;
    }


    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that matches over songs.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                ArrayList<SongItem> matched;
                if (query.isEmpty()) {
                    // An empty query returns songs itself, not a copy.
                    matched = songs;
                } else {
                    ArrayList<SongItem> filtered = new ArrayList<>();
                    for (SongItem song : songs) {
                        // Matching is a case-insensitive substring test, so the query "lo" matches
                        // the name "Hello".
                        if (song.name.toLowerCase().contains(query.toLowerCase())) {
                            filtered.add(song);
                        }
                    }
                    matched = filtered;
                }

                // This runs on a worker thread; filteredResults is replaced only in publishResults.
                FilterResults results = new FilterResults();
                results.values = matched;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Clears the recycled view pool, then swaps in the new list and rebinds all rows.
                try {
                    ((SongSearchActivityA) context).recyclerView.getRecycledViewPool().clear();
                    ((SongSearchActivityA) context).filteredResults = (ArrayList<SongItem>) results.values;
                    notifyDataSetChanged();
                } catch (IndexOutOfBoundsException e) {

                } catch (InputMismatchException i) {
                    System.out.println("Option input mismatch.");
                }
            }
        };

    }


}
