package media.pipeline;

import java.nio.ByteBuffer;

/**
 * Extracts data from a media file.
 */
public interface Extractor {
    /**
     * Describes current track.
     * @param place index of  the track
     * @return the format of current track if it is available
     */
    MediaFormatWrapper getTrackFormat(int place);

    /**
     * Gets number of tracks.
     * @return number of tracks.
     */
    int getTrackCount();

    /**
     * Selects track by index.
     * @param videoTrackIndex index of the track
     */
    void selectTrack(int videoTrackIndex);

    /**
     * Gets current sample track index.
     * @return current track index
     */
    int getSampleTrackIndex();

    /**
     * Reads sample data into the buffer.
     * @param buffer buffer to fill with the media data
     * @return number of bytes that have been read
     */
    int readSampleData(ByteBuffer buffer);

    /**
     * Gets current sample presentation timestamp.
     * @return presentation timestamp
     */
    long getSampleTime();

    /**
     * Gets current sample set of flags.
     * @return flags of media data
     */
    int getSampleFlags();

    /**
     * Steps to the next sample.
     */
    boolean advance();

    /**
     * Frees the resources of the extractor.
     */
    void release();
}
