/*
 * Events are peeked from the current output's source queue and copied into this router's own queue
 * with their track index remapped. An EndOfFile fans out into one event per track of the current
 * output. Written samples are remapped and shifted by per-track offsets, so when the router moves
 * to the next output its timestamps continue after the latest one written. currentOutput and
 * outputIterator must be set before start. ready becomes true at the first sample written while
 * the last output is current.
 */
package media.pipeline;

import com.intel.inde.mp.domain.Pair;
import com.intel.inde.mp.domain.Resolution;
import media.domain.TrackEntry;
import media.domain.VideoFormat;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Forwards events of the current output to its own event queue,
 * remapping track indexes and moving on to the next output at its end.
 */
public class EventRouter implements TrackSource {
    public LinkedList<TrackEntry> outputs = new LinkedList<TrackEntry>();
    public Iterator<TrackEntry> outputIterator = null;
    public TrackEntry currentOutput = null;
    /**
     * This is the amount added to each sample's timestamp, per remapped track. Only
     * advanceToNextOutput fills it, and a track with no entry counts as offset zero.
     */
    public Hashtable<Integer, Long> trackOffsets = new Hashtable<Integer, Long>();
    /**
     * Holds the latest timestamp per track, keyed and valued as the frame stands after writeSample
     * has remapped it and added its offset.
     */
    public Hashtable<Integer, Long> trackTimestamps = new Hashtable<Integer, Long>();
    public EventQueue events = new EventQueue();
    public boolean ready = false;
    /**
     * Grows by one per incrementTrackCount call; maybeDispatch dispatches once every syncInterval
     * calls.
     */
    public int syncInterval = 0;
    public int syncCount = 0;
    public Dictionary<Integer, Integer> trackRemap = new Hashtable<Integer, Integer>();

    /**
     * With syncInterval 3, calls one, two and three raise syncCount to 1, 2 and 3. Only the third
     * call dispatches, and it resets the count to 0.
     */
    public void maybeDispatch() {
        if (++syncCount == syncInterval) {
            dispatchNextEvent();
            syncCount = 0;
        }
    }

    /**
     * Is true only when the current source's queue holds exactly one event and that event is
     * EndOfFile. An EndOfFile with anything else still queued gives false.
     */
    public final boolean isAtEndOfStream() {
        EventQueue events = currentOutput.getSource().getEvents();
        Pair<EventType, Integer> event = events.peek();
        return event != null && events.size() == 1 &&
                event.a == EventType.EndOfFile;
    }

    /**
     * A track without a mapping keeps its index: after mapTrack(1, 0), track 1 becomes 0 and track
     * 2 stays 2.
     */
    public final int remapTrack(int trackIndex) {
        return trackRemap.get(trackIndex) != null ?
                trackRemap.get(trackIndex) : trackIndex;
    }

    /**
     * Order matters. ready is set before dispatching, so an EndOfFile from the last output fans
     * out as EndOfFile rather than OutputFormatChanged. The timestamp is recorded after
     * writeSample, so it is already offset.
     */
    @Override
    public void onSampleWritten(OutputFrame frame) {
        if (currentOutput == outputs.getLast())
            ready = true;

        writeSample(frame);
        dispatchNextEvent();

        trackTimestamps.put(frame.getTrackIndex(), frame.getTimestamp());
        // Proceed with remaining tracks when done with this one.
        if (isAtEndOfStream() && !isReady())
            advanceToNextOutput();
    }

    @Override
    public void close() throws IOException {
        for (TrackEntry e : outputs) {
            e.getSource().close();
        }
    }

    @Override
    public void pump() {
    }

    @Override
    public void setSpeed(int speed) {
        for (TrackEntry e : outputs) {
            e.getSource().setSpeed(speed);
        }
    }

    /**
     * Matches on the MIME type prefix using the TrackType label; for example, VIDEO matches a
     * format whose type starts with "video". Only the current output is searched, the first match
     * is returned, and null is returned when nothing matches.
     */
    @Override
    public MediaFormatWrapper findTrack(TrackType trackType) {
        for (MediaFormatWrapper format : currentOutput.getSource().getMediaFormats()) {
            if (format.getMimeType().startsWith(trackType.toString()))
                return format;
        }
        return null;
    }

    @Override
    public void start() {
        currentOutput.start();
        dispatchNextEvent();
    }

    @Override
    public void stop() {
        // Pending events are discarded first, so the per-track EndOfFile events are the only ones
        // left queued.
        events.clear();
        dispatchToAll(EventType.EndOfFile);
    }

    @Override
    public Resolution getResolution() {
        // A video track's format must be a VideoFormat for this cast. With no video track, the
        // resolution is 0 by 0.
        VideoFormat vf = (VideoFormat)findTrack(TrackType.VIDEO);
        return vf == null ? new Resolution(0, 0) : vf.getResolution();
    }

    public final void dispatchToAll(EventType type) {
        for (Integer trackIndex : currentOutput.getSource().getTrackIds())
            events.add(type, remapTrack(trackIndex));
    }

    /**
     * Every track seen so far gets an offset of the latest timestamp plus one. For example, last
     * timestamps 900 and 1000 give both tracks an offset of 1001. The call to
     * outputIterator.next() needs another output to remain.
     */
    public final void advanceToNextOutput() {
        long overshoot = maxTimestamp();

        for (Integer trIndex : trackTimestamps.keySet()) {
            trackOffsets.put(trIndex, overshoot + 1);
        }

        currentOutput = outputIterator.next();
        currentOutput.start();
        dispatchNextEvent();
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean accept(PipelineNode visitor) {
        return true;
    }

    @Override
    public EventQueue getEvents() {
        return events;
    }

    public final void writeSample(OutputFrame buffer) {
        // Only when the source's first event is HasData is the frame handed back to the source,
        // remapped and shifted; otherwise it is left unchanged.
        Pair<EventType, Integer> p = currentOutput.getSource().getEvents().first();
        if (p.a == EventType.HasData) {
            currentOutput.getSource().onSampleWritten(buffer);
            buffer.trackIndex = remapTrack(buffer.trackIndex);
            buffer.setTimestamp(orZero(trackOffsets.get(buffer.getTrackIndex())) + buffer.getTimestamp());
        }
    }

    /**
     * The head event is peeked, not removed, and its track index is overwritten in the source's
     * queue. An EndOfFile becomes per-track OutputFormatChanged events before the last output is
     * reached, and per-track EndOfFile events afterwards.
     */
    public final void dispatchNextEvent() {
        Pair<EventType, Integer> p = currentOutput.getSource().getEvents().peek();
        if (p == null)
            return;
        p.b = remapTrack(p.b);
        if (p.a != EventType.EndOfFile)
            events.add(p.a, p.b);
        else {
            if (!ready)
                dispatchToAll(EventType.OutputFormatChanged);
            else
                dispatchToAll(EventType.EndOfFile);
        }
    }

    @Override
    public void incrementTrackCount() {
        ++syncInterval;
    }

    public long maxTimestamp() {
        // Starting at 0 means that with no recorded timestamps, or only negative ones, the result
        // is 0.
        long max = 0;
        for (Long i : trackTimestamps.values()) {
            if (i > max)
                max = i;
        }
        return max;
    }

    public final long orZero(Long aLong) {
        return aLong == null ? 0 : aLong;
    }

    public void mapTrack(int from, int to) {
        trackRemap.put(from, to);
    }

    @Override
    public int getTrackIndex(TrackType trackType) {
        return currentOutput.getSource().getTrackIndex(trackType);
    }
}
