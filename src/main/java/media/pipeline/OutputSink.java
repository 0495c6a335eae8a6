package media.pipeline;

/**
 * The end of the pipeline: writes the frames of the last stage into a Muxer.
 */
public class OutputSink {
    public final Muxer muxer;
    public int track = -1;
    /**
     * Set once the end of stream has arrived.
     */
    public boolean finished;

    public OutputSink(Muxer muxer) {
        this.muxer = muxer;
    }

    /**
     * The track is added, in the format the stage gives, and the muxer started at the first frame.
     */
    public void write(OutputFrame frame, MediaFormatWrapper format) {
        if (track < 0) {
            track = muxer.addTrack(format);
            muxer.start();
        }
        CodecAdapter.BufferInfo info = new CodecAdapter.BufferInfo();
        info.size = frame.getSize();
        info.presentationTimeUs = frame.getTimestamp();
        info.flags = frame.getFlags();
        muxer.writeSampleData(track, frame.getBuffer(), info);
    }

    public void close() {
        if (track >= 0)
            muxer.stop();
        muxer.release();
    }
}
