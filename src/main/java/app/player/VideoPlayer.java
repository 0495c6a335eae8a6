/*
 * Contract for a video player that renders to a SurfaceTexture or a SurfaceHolder and takes its
 * source as PlayerOptions. It offers playback controls, looping, muting and seeking, plus queries
 * for size, duration, buffering and position. Progress, buffering, seeks, errors, state changes
 * and lifecycle events are reported to the PlayerListener set through setListener.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import app.video.PlaybackState;
import app.video.PlayerOptions;

public interface VideoPlayer {
    void setSurfaceTexture(SurfaceTexture texture);

    void setSurfaceHolder(SurfaceHolder holder);

    void setDataSource(PlayerOptions options);

    void setListener(PlayerListener listener);

    void setLooping(boolean loop);

    void setPosition(boolean open, long position, boolean updateUi);

    void setMuted(boolean mute);

    void start();

    void pause();

    void stop();

    SurfaceHolder getSurfaceHolder();

    SurfaceTexture getSurfaceTexture();

    boolean isPrepared();

    boolean isPlaying();

    boolean isLooping();

    boolean isBuffering();

    boolean isCompleted();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    int getBufferPercent();

    long getCurrentPosition();

    void release();

    boolean canPause();

    /**
     * seekTo takes a long target, as do getDuration and getCurrentPosition.
     */
    void seekTo(long ms);

    /**
     * Every callback receives the player that raised it, so one listener can serve several
     * players.
     */
    interface PlayerListener {
        void onPrepared(VideoPlayer player);

        void onBufferingUpdate(VideoPlayer player, int percent);

        void onCompletion(VideoPlayer player);

        void onError(VideoPlayer player, int status, int msg);

        void onInfo(VideoPlayer player, int status, int value, int msg);

        void onProgress(VideoPlayer player, long now, long len);

        void onSeekComplete(VideoPlayer player, long position);

        void onVideoSizeChanged(VideoPlayer player, int len);

        void onStateChanged(VideoPlayer player, PlaybackState state);

        void onStart(VideoPlayer player);

        void onPause(VideoPlayer player);

        void onRelease(VideoPlayer player);

        void onLoopingChanged(VideoPlayer player, boolean loop);
    }
}
