package creation;

import android.content.Context;

import com.evvario.bridge.AndroidPluginClass;
import com.example.musicvideophotoeditior.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ffmpeg.FfmpegHelper;

/**
 * Makes the saved video from the one Unity rendered. Unity first calls prepareSongForCreateVideo
 * with the session's song as it got it from GetSelectedMusicPath ("path?startSec?endSec"); the
 * range is cut to a sound file, kept in MyApplication.selectedMusicPath. Unity then calls
 * createVideo with the video it rendered; 3 s later startCreation puts that sound under the
 * video as path/fileName and hands it to WithAudiocreateVideo, which moves it into
 * Movies/appFolderName and tells Unity addAudio.addAudioSuccess. Both steps run in order on one
 * worker thread with the ffmpeg binary FfmpegLoader installs; a failed step ends the chain.
 */
public class VideoCreator {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Whether the current session's song was cut; read and written only on the worker thread. */
    private static boolean songReady;

    /**
     * Only the song is read; the template type, name and transparency flag Unity also passes
     * change nothing in the sound.
     */
    public static void prepareSong(Context context, String session, String types, String songArtMatadata, String name, String transparent) {
        worker.execute(() -> songReady = false);
        String[] song = session.split("\\?");
        String out = new File(context.getCacheDir(), "session_song.m4a").getAbsolutePath();
        List<String> args = new ArrayList<>(Arrays.asList(FfmpegHelper.getBinaryPath(context), "-y"));
        if (song.length > 2) {
            double start = Double.parseDouble(song[1]);
            args.addAll(Arrays.asList("-ss", String.valueOf(start), "-t", String.valueOf(Double.parseDouble(song[2]) - start)));
        }
        args.addAll(Arrays.asList("-i", song[0], "-vn", "-c:a", "aac", out));
        worker.execute(() -> {
            songReady = run(args);
            if (songReady) {
                MyApplication.getInstance().selectedMusicPath = out;
            }
        });
    }

    /**
     * videoPath is the video Unity rendered; the result ends with the shorter of video and sound
     * and carries songArtMatadata as its title.
     */
    public static void startCreation(Context context, String videoPath, String path, String fileName, String songArtMatadata) {
        String out = new File(path, fileName).getAbsolutePath();
        worker.execute(() -> {
            if (songReady && run(Arrays.asList(FfmpegHelper.getBinaryPath(context), "-y", "-i", videoPath,
                    "-i", MyApplication.getInstance().selectedMusicPath, "-map", "0:v:0", "-map", "1:a:0",
                    "-c", "copy", "-shortest", "-metadata", "title=" + songArtMatadata, out))) {
                MyApplication.getInstance().selectedVideoPath = out;
                AndroidPluginClass.WithAudiocreateVideo(context, path, fileName);
            }
        });
    }

    /** Runs ffmpeg to the end, reading its log so it never blocks; true when it exits with 0. */
    static boolean run(List<String> args) {
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            InputStream log = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (log.read(buffer) != -1) {
            }
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
