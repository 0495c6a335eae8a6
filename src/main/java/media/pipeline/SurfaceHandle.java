package media.pipeline;

/**
 * Handle of a codec's input surface, as a CodecAdapter hands it out.
 */
public interface SurfaceHandle {
}
