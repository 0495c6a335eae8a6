package media.pipeline;

/**
 * An encoding stage fed with buffers: its codec is configured to encode into the format set with
 * setFormat when it starts.
 */
public class Encoder extends PassthroughOutput {
    public Encoder(CodecAdapter codec) {
        super(codec);
    }

    @Override
    public void start() {
        // 1 is MediaCodec's CONFIGURE_FLAG_ENCODE; no surface.
        codec.configure(currentFormat, null, 1);
        super.start();
    }
}
