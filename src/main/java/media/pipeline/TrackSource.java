package media.pipeline;

/**
 * A media source made of tracks.
 */
public interface TrackSource extends Source, Sink {
    /**
     * Sets the speed.
     * @param value the speed level
     */
    void setSpeed(int value);

    /**
     * Finds track index by track type.
     *
     * @param trackType type of the track
     * @return index of the track
     */
    int getTrackIndex(TrackType trackType);
}
