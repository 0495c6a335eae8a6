/*
 * Checks FfmpegLoader.start under Robolectric. On a supported ABI it must install an ffmpeg file
 * in the app's files dir that the host can actually run, and send Unity exactly one
 * LoadLib.DownloadCompleted("1") message. When the only ABI is unsupported it must show the
 * device_not_support toast instead.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.videoeditor.musicvideo.statusmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class FfmpegLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void startInstallsARunnableFfmpeg() throws Exception {
        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        FfmpegLoader.start(app);
        // Polls up to 200 times, 25 ms apart (about 5 s), draining the main looper each round
        // until the file is executable.
        for (int i = 0; i < 200 && !ffmpeg.canExecute(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Arrays.asList("LoadLib.DownloadCompleted(\"1\")"), Device.takeUnityMessages());
        // Runs the installed binary on the test host; a zero exit code and the "ffmpeg version"
        // banner show it is real and complete.
        Process run = new ProcessBuilder(ffmpeg.getPath(), "-version").redirectErrorStream(true).start();
        String out = new String(run.getInputStream().readAllBytes());
        assertEquals(0, run.waitFor());
        assertTrue(out, out.startsWith("ffmpeg version"));
    }

    @Test
    public void unsupportedCpuIsToldSo() {
        String[] abis = Build.SUPPORTED_ABIS;
        // "mips" stands for a CPU the loader does not support; the finally block restores the real
        // list even if start throws.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"mips"});
        try {
            FfmpegLoader.start(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        }
        assertEquals(app.getString(R.string.device_not_support), ShadowToast.getTextOfLatestToast());
    }
}
