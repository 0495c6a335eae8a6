package media.domain;

import media.pipeline.MediaFormatWrapper;

/**
 * Format of one track of a file.
 */
public abstract class TrackFormat extends MediaFormatWrapper {
}
