package start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;

/**
 * Each test starts with an empty /data/data/<package>: the app keeps its JSON cache under that fixed path, which
 * under Robolectric is a folder of this machine, shared by every test and run.
 */
public class FreshDataDir extends RunListener {
    public static final File DIR = new File("/data/data/com.videoeditor.musicvideo.statusmaker");

    @Override
    public void testStarted(Description description) throws IOException {
        if (DIR.exists()) {
            try (var paths = Files.walk(DIR.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        DIR.mkdirs();
    }
}
