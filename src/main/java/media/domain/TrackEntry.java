package media.domain;

import media.pipeline.EventQueue;
import media.pipeline.EventType;
import media.pipeline.Extractor;
import media.pipeline.MediaFormatWrapper;
import media.pipeline.OutputFrame;
import media.pipeline.TrackType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One input file of an EventRouter. It reads the samples of all tracks of its Extractor and is
 * itself the source the router takes them from: HasData (with the track) is queued for each
 * sample, EndOfFile after the last.
 */
public class TrackEntry {
    public final Extractor extractor;
    public EventQueue events = new EventQueue();

    public TrackEntry(Extractor extractor) {
        this.extractor = extractor;
    }

    public TrackEntry getSource() {
        return this;
    }

    public void start() {
        for (int i = 0; i < extractor.getTrackCount(); i++)
            extractor.selectTrack(i);
        queueNextSample();
    }

    public final void queueNextSample() {
        int track = extractor.getSampleTrackIndex();
        if (track < 0)
            events.add(EventType.EndOfFile, 0);
        else
            events.add(EventType.HasData, track);
    }

    /**
     * Reads the current sample into the frame, then steps to the next one.
     */
    public void onSampleWritten(OutputFrame frame) {
        int track = extractor.getSampleTrackIndex();
        int size = extractor.readSampleData(frame.getBuffer());
        frame.update(frame.getBuffer(), size, extractor.getSampleTime(), frame.getBufferIndex(), 0, track);
        extractor.advance();
        queueNextSample();
    }

    public EventQueue getEvents() {
        return events;
    }

    public List<MediaFormatWrapper> getMediaFormats() {
        List<MediaFormatWrapper> formats = new ArrayList<MediaFormatWrapper>();
        for (int i = 0; i < extractor.getTrackCount(); i++)
            formats.add(extractor.getTrackFormat(i));
        return formats;
    }

    public List<Integer> getTrackIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < extractor.getTrackCount(); i++)
            ids.add(i);
        return ids;
    }

    /**
     * The first track whose MIME type starts with the type's label, or -1.
     */
    public int getTrackIndex(TrackType trackType) {
        List<MediaFormatWrapper> formats = getMediaFormats();
        for (int i = 0; i < formats.size(); i++) {
            if (formats.get(i).getMimeType().startsWith(trackType.toString()))
                return i;
        }
        return -1;
    }

    /**
     * Samples are read when asked for, so a file has no speed of its own.
     */
    public void setSpeed(int speed) {
    }

    public void close() throws IOException {
        extractor.release();
    }
}
