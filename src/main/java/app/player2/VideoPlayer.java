/*
 * Contract for a video player. It covers playback control, position, buffering and duration
 * queries, and the fullscreen, mute and loop flags. It also covers track options and registering
 * listeners through the nested callback interfaces.
 */
package app.player2;

import java.util.Map;

import app.video.PlayerOptions;

public interface VideoPlayer {
    void addFullscreenListener(FullscreenListener fullscreenListener);

    void addListener(StatusListener statusListener);

    boolean applyTrack(PlayerOptions playerOptions);

    /**
     * Fully qualified because app.player.VideoPlayer shares this interface's simple name.
     */
    app.player.VideoPlayer getRenderer();

    ControlView getControlView();

    long getTotalTime();

    int getBufferedPercent();

    long getBufferedPosition();

    long getDuration();

    long getPosition();

    int getState();

    boolean isFullscreen();

    boolean isPlaying();

    boolean isReady();

    void pause();

    void play();

    void release();

    void removeTrack(PlayerOptions playerOptions);

    void reset();

    void seekTo(long position);

    void setAutoPlay(boolean autoPlay);

    void setBufferPosition(long position);

    void setFullscreen(boolean fullscreen);

    void setLooping(boolean looping);

    void setMuted(boolean muted);

    void setPlaybackState(boolean playWhenReady, int state);

    void setPlaying(boolean playing);

    void setProgressListener(ProgressListener progressListener);

    void setStartPosition(long position);

    void stop();

    void setParams(Map<String, Object> params);

    boolean isMuted();

    boolean isLooping();
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    /**
     * Reports progress as ints, unlike the long positions used elsewhere in this interface.
     */
    public interface ProgressListener {
        void onProgress(int progress, int total);

        void onFinish();
    }

    public interface PlaybackListener {
        void onProgressChanged(long position, long duration);

        void onPlay();

        void onPause();

        void onStop();

        void onComplete();
    }

    /**
     * Status callbacks: seeks report both the old and the new position, and errors report the
     * position and an error code.
     */
    public interface StatusListener {
        void onReady();

        void onBuffer(long position, int percent);

        void onSeek(long from, long to);

        void onError(long position, int code);
    }

}
