package media.pipeline;

import com.intel.inde.mp.domain.Resolution;

/**
 * The side of a source a picture is sized from.
 */
public interface Sink {
    /**
     * Size of the video track, 0x0 without one.
     */
    Resolution getResolution();
}
