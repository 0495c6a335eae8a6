// Stand-in for the ffmpeg-android installer's load-binary response handler, minified as i7.InstallListener.
package i7;

public interface InstallListener {
    void onStart();

    void onSuccess();

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
