package media.pipeline;

/**
 * Settings a CodecAdapter creates its input surface with.
 */
public interface CodecConfig {
}
