package media.pipeline;

import java.io.Closeable;

/**
 * A node that gives samples: it queues HasData (with the track index) for each sample it has and
 * EndOfFile at its end, and writes the sample into the frame it is handed.
 */
public interface Source extends Closeable {
    EventQueue getEvents();

    /**
     * Writes the next sample into the frame's buffer, with its size, time and track.
     */
    void onSampleWritten(OutputFrame frame);

    MediaFormatWrapper findTrack(TrackType trackType);

    /**
     * Counts one more track taken from this source.
     */
    void incrementTrackCount();

    /**
     * Whether this source can feed the node.
     */
    boolean accept(PipelineNode visitor);

    void pump();

    void start();

    void stop();
}
