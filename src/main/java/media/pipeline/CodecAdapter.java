/*
 * Declares the codec operations the pipeline relies on: start and stop, input and output buffer
 * exchange by index, format queries, surfaces and release. It also declares BufferInfo, the
 * mutable record that dequeueOutputBuffer fills with each output buffer's offset, size, timestamp
 * and flags.
 */
package media.pipeline;

import java.nio.ByteBuffer;

/**
 * Wraps the underlying functionality of media codecs.
 */
public interface CodecAdapter {
    /**
     * Info about codec buffers.
     */
    class BufferInfo {
        public int offset;
        public int size;
        public long presentationTimeUs;
        public int flags;

        /**
         * Two infos are equal only when their classes are exactly the same and all four fields
         * match, so an instance of a subclass never equals a plain BufferInfo.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BufferInfo that = (BufferInfo) o;

            if (flags != that.flags) return false;
            if (offset != that.offset) return false;
            if (presentationTimeUs != that.presentationTimeUs) return false;
            if (size != that.size) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the four fields with the usual 31 multiplier, folding the long timestamp
            // into an int by XORing its high and low halves, so equal infos always hash equally.
            int result = flags;
            result = 31 * result + offset;
            result = 31 * result + (int) (presentationTimeUs ^ (presentationTimeUs >>> 32));
            result = 31 * result + size;
            return result;
        }

        /**
         * Tests only the bit with value 4 in flags: for example, flags 5 gives true and flags 3
         * gives false.
         */
        public boolean isEndOfStream() {
            return (flags & 4) != 0;
        }
    }

    void flush();

    int dequeueOutputBuffer(BufferInfo info, long timeoutUs);

    void configure(MediaFormatWrapper format, MediaTrack track, int flags);

    ByteBuffer[] getOutputBuffers();

    void setSkipFrame(int timestamp, boolean shouldRender);

    void queueInputBuffer(int bufferIndex, int offset, int size, long presentationTime, int flags);

    int dequeueInputBuffer(long timeoutUs);

    void signalEndOfInput();

    void release();

    void start();

    void stop();

    MediaFormatWrapper getOutputFormat();

    SurfaceHandle getInputSurface();

    ByteBuffer[] getInputBuffers();

    SurfaceHandle createInputSurface(CodecConfig audio);
}
