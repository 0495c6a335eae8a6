package media.pipeline;

/**
 * A source that hands out its own frames.
 */
public interface Processor extends Source {
    void recordStartTime();

    OutputFrame nextFrame();

    void seekTo(long timeUs);

    /**
     * Gives back the buffer of a frame that has been used.
     */
    void dropFrames(int bufferIndex);
}
