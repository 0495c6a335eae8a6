// Stand-in for the ffmpeg-android installer (FFmpeg.getInstance(ctx).loadBinary(handler)), minified as
// i7.FfmpegInstaller: puts the ffmpeg binary at files/ffmpeg (copied from files/<abi>/ffmpeg, where the
// app's archive may unzip it, when not already there), marks it executable and reports to the listener.
package i7;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import j7.InstallException;

public class FfmpegInstaller {
    private final Context context;

    private FfmpegInstaller(Context context) {
        this.context = context;
    }

    public static FfmpegInstaller getInstance(Context context) {
        return new FfmpegInstaller(context.getApplicationContext());
    }

    public void load(InstallListener listener) throws InstallException {
        CpuArch arch = CpuArch.getCpuArch();
        if (arch == CpuArch.NONE) {
            throw new InstallException("Device not supported");
        }
        listener.onStart();
        File target = new File(context.getFilesDir(), "ffmpeg");
        File source = new File(new File(context.getFilesDir(), arch.abi), "ffmpeg");
        try {
            if (!target.isFile() && source.isFile()) {
                Files.copy(source.toPath(), target.toPath());
            }
            if (target.isFile() && target.setExecutable(true)) {
                listener.onSuccess();
            } else {
                listener.onFailure("ffmpeg binary not found: " + target);
            }
        } catch (IOException e) {
            listener.onFailure(e.getMessage());
        }
        listener.onFinish();
    }
}
