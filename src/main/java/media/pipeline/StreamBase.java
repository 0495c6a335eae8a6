package media.pipeline;

import java.io.Closeable;

/**
 * A stage of the pipeline. Its input queue (getEventQueue) holds NeedData requests for frames to
 * fill; its output queue (getEvents) holds HasData, OutputFormatChanged and EndOfFile for the next
 * stage, which then takes nextFrame.
 */
public abstract class StreamBase implements Closeable {
    public StreamState state = StreamState.Paused;
    public MediaFormatWrapper currentFormat;
    /**
     * Index of the track this stage takes.
     */
    public int streamIndex;
    public EventQueue inputEvents = new EventQueue();
    public EventQueue outputEvents = new EventQueue();

    public EventQueue getEvents() {
        return outputEvents;
    }

    public EventQueue getEventQueue() {
        return inputEvents;
    }

    public void setState(StreamState state) {
        this.state = state;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    /**
     * The end of the input has been queued: only output is left to take.
     */
    public void drain(int bufferIndex) {
        setState(StreamState.Draining);
    }

    /**
     * Asks the previous stage for a frame.
     */
    public void feedInput() {
        getEventQueue().add(EventType.NeedData, 0);
    }

    /**
     * Called with each frame handed to this stage; the end of stream starts the drain.
     */
    public void onFrameProcessed(OutputFrame frame) {
        if (frame.equals(OutputFrame.endOfStream()))
            drain(frame.getBufferIndex());
    }

    /**
     * Forgets the events not yet taken.
     */
    public void flushOutput() {
        getEvents().clear();
    }

    public void setFormat(MediaFormatWrapper format) {
        currentFormat = format;
    }

    public void feedNext() {
    }

    public void seekTo(long timeUs) {
    }

    public void release() {
    }

    public void onSampleWritten(OutputFrame frame) {
    }

    public abstract SurfaceHandle getInputSurface();

    /**
     * Gives back the buffer of a frame taken with nextFrame.
     */
    public abstract void dropFrames(int bufferIndex);

    public abstract void pump();

    public abstract void drainOutput();

    public abstract MediaFormatWrapper getOutputFormat();

    public abstract OutputFrame nextFrame();

    public abstract void setOutputIndex(int outputIndex);

    public abstract void start();

    public abstract void stop();
}
