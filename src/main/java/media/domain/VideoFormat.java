/*
 * Reads a video track's size, bit rate, frame rate, key-frame interval and MIME type from the
 * wrapped format's entries.
 */
package media.domain;

import com.intel.inde.mp.domain.Resolution;

/**
 * Format of a video track, read under the keys MediaFormat uses.
 */
public abstract class VideoFormat extends TrackFormat {
    /**
     * Builds a new Resolution from width and height on each call.
     */
    public Resolution getResolution() {
        return new Resolution(getInteger("width"), getInteger("height"));
    }

    public int getBitRate() {
        return getInteger("bitrate");
    }

    public int getFrameRate() {
        return getInteger("frame-rate");
    }

    public int getIFrameInterval() {
        return getInteger("i-frame-interval");
    }

    public String getVideoMimeType() {
        return getMimeType();
    }
}
