package media.pipeline;

/**
 * The surface a CodecAdapter is configured to render to; null when it renders to buffers.
 */
public interface MediaTrack {
}
