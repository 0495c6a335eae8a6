package media.pipeline;

import java.nio.ByteBuffer;

/**
 * Combines one or more encoded bitstreams into a media container file.
 */
public interface Muxer {
    /**
     * Starts muxing.
     */
    void start();

    /**
     * Stops muxing.
     */
    void stop();

    /**
     * Adds new track to mux.
     * @param trackFormat format of a track to be added
     * @return index of added a new track
     */
    int addTrack(MediaFormatWrapper trackFormat);

    /**
     * Writes compressed media data to the output stream.
     * @param trackIndex index of a track to write
     * @param encodedData compressed media data that should be written to the output
     * @param bufferInfo the buffer info
     */
    void writeSampleData(int trackIndex, ByteBuffer encodedData, CodecAdapter.BufferInfo bufferInfo);

    /**
     * Release resources used by the muxer.
     */
    void release();
}
