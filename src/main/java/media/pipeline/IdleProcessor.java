/*
 * A stopped flag drives the class. It starts true, so nextFrame yields end of stream until start
 * is called; after that, the same preallocated empty frame is returned on every call. stop queues
 * one EndOfFile only when moving from running to stopped, and it always resets the start time.
 */
package media.pipeline;

import java.io.IOException;

/**
 * A processor that does not change samples and only hands out an empty frame
 * until stopped.
 */
public class IdleProcessor implements Processor {
    public long startTimeNs = 0;
    public EventQueue events = new EventQueue();
    public Boolean stopped = true;
    public OutputFrame emptyFrame =
            new OutputFrame(null, 0, 0, 0, 0, 0);

    @Override
    public void recordStartTime() {
        // Only the first call after construction or after stop records the time; later calls keep
        // the recorded value.
        if (startTimeNs == 0) {
            startTimeNs = System.nanoTime();
        }
    }

    @Override
    public OutputFrame nextFrame() {
        if (stopped) {
            // Clear all pending events when stopped.
            events.clear();
            return OutputFrame.endOfStream();
        }

        return emptyFrame;
    }

    @Override
    public void start() {
        stopped = false;
    }

    @Override
    public void stop() {
        if (!stopped) {
            stopped = true;
            events.add(EventType.EndOfFile, 0);
        }
        startTimeNs = 0L;
    }

    @Override
    public void onSampleWritten(OutputFrame frame) {
    }

    @Override
    public boolean accept(PipelineNode visitor) {
        return true;
    }

    @Override
    public EventQueue getEvents() {
        return events;
    }

    @Override
    public void seekTo(long timeUs) {
    }

    @Override
    public MediaFormatWrapper findTrack(TrackType trackType) {
        return null;
    }

    @Override
    public void close() throws IOException {
    }

    @Override
    public void pump() {
    }

    @Override
    public void incrementTrackCount() {
    }

    @Override
    public void dropFrames(int timestamp) {

    }
}
