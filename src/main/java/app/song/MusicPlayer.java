package app.song;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.videoeditor.musicvideo.statusmaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.util.ThemeJsonParser;

/**
 * The online song lists' shared playback: one MediaPlayer and which song, tab and row play in it.
 * The state is static so the music picker, its tabs and the search screen all see the same one.
 * An instance parses saved song lists and checks the network before a download.
 */
public class MusicPlayer {
    public static MediaPlayer mediaPlayer;
    /** The song playing or chosen in the online tabs; "" when none. */
    public static String currentPath = "";
    /** The same for the search screen. */
    public static String selectedPath = "";
    public static String playingUrl = "";
    public static String playingSongId = "";
    public static int playingTabIndex = -1;
    public static int playingIndex = -1;
    public static int playingSongIndex = -1;
    public static int playingPosition = -1;
    public static int selectedPosition = -1;

    /**
     * Songs of a saved theme list (a JSON array of Id, Theme_Name, SoundFile, sound_size), or null
     * when the text is not such an array.
     */
    public ArrayList<SongItem> parseSongs(String json, Context context) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<SongItem> songs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SongItem song = new SongItem();
                song.id = obj.getInt("Id");
                song.name = obj.getString("Theme_Name");
                song.url = obj.getString("SoundFile");
                song.fileSize = obj.optLong("sound_size");
                songs.add(song);
            }
            return songs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether a download can start: the network must be up, else a toast says so when asked. */
    public boolean canDownload(Context context, boolean showMessage) {
        if (ThemeJsonParser.isNetworkAvailable(context)) {
            return true;
        }
        if (showMessage) {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** Plays path from its start in the online tabs (tabIndex is its tab), or stops it. */
    public void playPause(String path, boolean play, int tabIndex) {
        currentPath = play(path, play);
        selectedPath = "";
        playingTabIndex = currentPath.isEmpty() ? -1 : tabIndex;
    }

    /** The search screen's play and stop. */
    public void playAudio(String path, boolean play, int position) {
        selectedPath = play(path, play);
        currentPath = "";
        playingTabIndex = -1;
    }

    /** Stops whatever plays, then starts path looping when play is set; returns the path now playing. */
    private static String play(String path, boolean play) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        if (!play) {
            return "";
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return "";
        }
        return path;
    }
}
