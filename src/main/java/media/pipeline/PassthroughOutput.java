/*
 * Extends BufferedDecoder so that each processed frame is queued straight back into the codec as
 * input. Seeking and feedNext do nothing here.
 */
package media.pipeline;

import media.domain.TrackFormat;

public class PassthroughOutput extends BufferedDecoder {

    public TrackFormat format;

    @Override
    public void setOutputFormat(MediaFormatWrapper trackFormat) {
        format = (TrackFormat)trackFormat;
    }

    /**
     * End of stream is queued with size 0 and the frame's own flags. A regular frame is queued
     * with its size and flags 0, followed by an immediate output drain. An empty frame queues
     * nothing.
     */
    @Override
    public void onFrameProcessed(OutputFrame frame) {
        if (frame.equals(OutputFrame.endOfStream())) {
            codec.queueInputBuffer(frame.getBufferIndex(), 0, 0, frame.getTimestamp(), frame.getFlags());
        } else if (!frame.equals(OutputFrame.empty())) {
            codec.queueInputBuffer(frame.getBufferIndex(), 0, frame.getSize(), frame.getTimestamp(), 0);
            drainOutput();
        }
        super.onFrameProcessed(frame);
    }

    @Override
    public void seekTo(long timeUs) {
    }

    @Override
    public void feedNext() {
    }

    @Override
    public void setFormat(MediaFormatWrapper trackFormat) {
        currentFormat = trackFormat;
    }

    @Override
    public void drain(int outputIndex) {
        // Only the Normal state reaches the base drain, so a repeated call, or one made after
        // stop, adds no second EndOfFile event.
        if (state != StreamState.Normal)
            return;

        super.drain(outputIndex);
    }

    protected PassthroughOutput() {
        super(null);
    }

    public PassthroughOutput(CodecAdapter codec) {
        super(codec);
    }
}
