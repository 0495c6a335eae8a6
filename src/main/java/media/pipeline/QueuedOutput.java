/*
 * The same frame objects cycle between two lists. pollInput moves the head of pendingFrames into
 * deliveredFrames, and nextFrame moves the head of deliveredFrames back to the tail of
 * pendingFrames. onFrameProcessed renders non-empty frames, asks for input while frames are
 * pending, and raises HasData for real frames. start, stop and the format getters change only
 * state or the stored format and never touch a codec.
 */
package media.pipeline;

import com.intel.inde.mp.domain.Pair;
import media.domain.TimedRenderer;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps a queue of frames that are handed out as input and
 * passed to the renderers when processed.
 */
public class QueuedOutput extends BufferedDecoder {
    /**
     * These frames are waiting to be handed out by pollInput; nextFrame returns delivered frames
     * to the tail of this list.
     */
    public LinkedList<OutputFrame> pendingFrames;
    /**
     * These frames have been handed out by pollInput and not yet returned through nextFrame.
     */
    public LinkedList<OutputFrame> deliveredFrames;
    public LinkedList<TimedRenderer> renderers;

    @Override
    public void setOutputFormat(MediaFormatWrapper mediaFormat) {
        this.outputFormat = mediaFormat;
        announceFormatChange();
    }

    /**
     * Renders the passed frame and asks for more data.
     */
    @Override
    public void onFrameProcessed(OutputFrame frame)
    {
        // The base handling runs first, before rendering and before any event is queued here.
        super.onFrameProcessed(frame);

        if (!frame.equals(OutputFrame.empty()))
            renderFrame(frame);

        if (pendingFrames.size() > 0)
            feedInput();

        // End of stream is still rendered above but raises no HasData; an empty frame is neither
        // rendered nor announced.
        if (frame.equals(OutputFrame.empty()) || frame.equals(OutputFrame.endOfStream()))
            return;

        notifyHasData();
    }

    /**
     * A renderer with no range renders every frame; otherwise both ends of the range are
     * inclusive, so 100..200 renders timestamps 100 and 200 but not 201. Size and currentFormat
     * are set after each render, so when several renderers match, the last one wins.
     */
    public final void renderFrame(OutputFrame buffer) {
        for (TimedRenderer f : renderers) {
            // Render only with renderers whose range covers the timestamp.
            Pair<Long, Long> range = f.getRange();
            if (range == null ||
                (range.a <= buffer.getTimestamp() && range.b >= buffer.getTimestamp())) {
                f.render(buffer.getBuffer(), buffer.getTimestamp());
                buffer.setSize(buffer.getBuffer().limit());
                currentFormat = f.getFormat();
            }
        }
    }

    /**
     * Touches no codec. It only queues NeedData for this stream's index, unless the stream is
     * draining or drained.
     */
    @Override
    public void feedInput() {
        // Don't check more buffers if we finished enqueuing.
        if (state != StreamState.Draining && state != StreamState.Drained) {
            getEventQueue().add(EventType.NeedData, getStreamIndex());
        }
    }

    @Override
    public OutputFrame pollInput() {
        if (pendingFrames.size() > 0) {
            Iterator<OutputFrame> iterator = pendingFrames.iterator();
            OutputFrame frame = iterator.next();
            deliveredFrames.add(frame);
            iterator.remove();
            return frame;
        }
        return null;
    }

    @Override
    public void drainOutput() {
    }

    /**
     * Returns null when nothing has been delivered, where the base class would return its empty
     * frame.
     */
    @Override
    public OutputFrame nextFrame() {
        OutputFrame frame = null;
        if (deliveredFrames.size() > 0) {
            Iterator<OutputFrame> iterator = deliveredFrames.iterator();
            frame = iterator.next();
            pendingFrames.add(frame);
            iterator.remove();
        }
        if (pendingFrames.size() > 0)
            feedInput();
        return frame;
    }

    @Override
    public void seekTo(long timeUs) {
    }

    @Override
    public void feedNext() {
        feedInput();
    }

    @Override
    public void release() {
    }

    @Override
    public void start() {
        setState(StreamState.Normal);
    }

    @Override
    public void stop() {
        setState(StreamState.Paused);
    }

    @Override
    public MediaFormatWrapper getOutputFormat() {
        return currentFormat;
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public SurfaceHandle getInputSurface() {
        return null;
    }

    @Override
    public void dropFrames(int timestamp) {
    }

    @Override
    public void onSampleWritten(OutputFrame frame) {
    }

    @Override
    public void setFormat(MediaFormatWrapper trackFormat) {
        currentFormat = trackFormat;
    }

    private void announceFormatChange() {
        getEvents().add(EventType.OutputFormatChanged, 0);
    }

    protected QueuedOutput() {
        super(null);
    }
}
