package media.pipeline;

/**
 * Options a MediaFactory creates a muxer output with; the defaults are used.
 */
public class MuxerOptions {
}
