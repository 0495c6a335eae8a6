package ffmpeg;

/**
 * Helpers for the ffmpeg process the audio cutters run.
 */
public class ProcessUtils {

    /** Whether the process has exited; exitValue throws while it still runs. */
    public static boolean isCompleted(Process process) {
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /** Ends the process; null (exec failed) is allowed. */
    public static void destroy(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
