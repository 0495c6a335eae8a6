package media.pipeline;

import java.nio.ByteBuffer;

/**
 * One sample in a buffer of a stage: its size, time, buffer index, codec flags and track.
 */
public class OutputFrame {
    public ByteBuffer buffer;
    public int size;
    public long timestamp;
    public int bufferIndex;
    public int flags;
    public int trackIndex;

    public OutputFrame(ByteBuffer buffer, int size, long timestamp, int bufferIndex, int flags, int trackIndex) {
        update(buffer, size, timestamp, bufferIndex, flags, trackIndex);
    }

    public void update(ByteBuffer buffer, int size, long timestamp, int bufferIndex, int flags, int trackIndex) {
        this.buffer = buffer;
        this.size = size;
        this.timestamp = timestamp;
        this.bufferIndex = bufferIndex;
        this.flags = flags;
        this.trackIndex = trackIndex;
    }

    /**
     * A frame with no data, as handed out while nothing is ready.
     */
    public static OutputFrame empty() {
        return new OutputFrame(null, 0, 0, 0, 0, 0);
    }

    /**
     * A frame with the end-of-stream flag (4, as CodecAdapter.BufferInfo tests it).
     */
    public static OutputFrame endOfStream() {
        return new OutputFrame(null, 0, 0, 0, 4, 0);
    }

    /**
     * Any two end-of-stream frames are equal, whatever their buffers; other frames are equal when
     * size and time match, so a frame with no data equals empty().
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OutputFrame))
            return false;
        OutputFrame that = (OutputFrame) o;
        boolean end = (flags & 4) != 0;
        if (end != ((that.flags & 4) != 0))
            return false;
        return end || (size == that.size && timestamp == that.timestamp);
    }

    @Override
    public int hashCode() {
        return (flags & 4) != 0 ? 4 : 31 * size + (int) timestamp;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    public int getFlags() {
        return flags;
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
