// Stand-in for the ffmpeg-android installer's FFmpegNotSupportedException, minified as j7.InstallException.
package j7;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
