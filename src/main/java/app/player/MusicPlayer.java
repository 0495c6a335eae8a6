package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * LocalMusicFragment's preview player: one MediaPlayer over a device song, taken through load,
 * prepare and then play, pause and seekTo until release. Calls with nothing loaded do nothing.
 */
public class MusicPlayer {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private String currentSong;
    private String status = "idle";

    public MusicPlayer(Context context) {
        this.context = context;
    }

    /** Drops any earlier song and sets path as the new one. */
    public void load(String path) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path));
            currentSong = path;
            status = "loaded";
        } catch (Exception e) {
            e.printStackTrace();
            release();
            currentSong = null;
        }
    }

    public void prepare() {
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.prepare();
            status = "prepared";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        status = "playing";
    }

    public void pause() {
        if (mediaPlayer == null) return;
        mediaPlayer.pause();
        status = "paused";
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer == null) return;
        mediaPlayer.seekTo((int) positionMs);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /** The loaded song's path, or null before the first load. */
    public String getCurrentSong() {
        return currentSong;
    }

    public String getStatus() {
        return status;
    }

    public void release() {
        if (mediaPlayer == null) return;
        mediaPlayer.release();
        mediaPlayer = null;
        status = "released";
    }
}
