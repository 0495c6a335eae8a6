package app.video;

/**
 * A player's state, reported to VideoPlayer.PlayerListener.onStateChanged.
 */
public class PlaybackState {
}
