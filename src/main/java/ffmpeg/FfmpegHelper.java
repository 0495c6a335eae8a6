package ffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Where FfmpegLoader installs the ffmpeg binary: files/ffmpeg.
 */
public class FfmpegHelper {

    public static String getBinaryPath(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }
}
