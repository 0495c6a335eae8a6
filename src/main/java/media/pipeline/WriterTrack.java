package media.pipeline;

/**
 * The encoder of the written video track; its settings go into the format set with setFormat.
 */
public class WriterTrack extends Encoder {
    public WriterTrack(CodecAdapter codec) {
        super(codec);
    }

    public void setBitRate(int bitRate) {
        currentFormat.setInteger("bitrate", bitRate);
    }

    public void setFrameRate(int frameRate) {
        currentFormat.setInteger("frame-rate", frameRate);
    }

    public void setIFrameInterval(int seconds) {
        currentFormat.setInteger("i-frame-interval", seconds);
    }
}
