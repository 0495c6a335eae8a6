package media.domain;

import com.intel.inde.mp.domain.Pair;
import media.pipeline.MediaFormatWrapper;

import java.nio.ByteBuffer;

/**
 * Changes the samples in place within a time range.
 */
public interface TimedRenderer {
    /**
     * First and last timestamp covered, both inclusive; null covers everything.
     */
    Pair<Long, Long> getRange();

    void render(ByteBuffer buffer, long timestampUs);

    /**
     * Format of the samples after render.
     */
    MediaFormatWrapper getFormat();
}
