/*
 * Runs a TranscodeTask end to end with in-memory parts. FakeExtractor yields three short samples,
 * FakeCodec upper-cases them, and FakeMuxer records each write as "track:text@time". The router is
 * primed with one TrackEntry, and the task's configure is overridden to wire the router as the
 * source and a PassthroughOutput around the fake codec. The test calls createMuxer, then
 * startPipeline, waits for onFinished and calls stopPipeline. It then checks the order of writes,
 * the muxer's single track, that the muxer stopped and that the executor terminated.
 */
package media.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import media.domain.TaskHost;
import media.domain.TrackEntry;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TranscodeTaskTest {
    /**
     * Shared format: every string key reads "video/avc" and every integer reads 0.
     */
    static final MediaFormatWrapper FORMAT = new MediaFormatWrapper() {
        public void setInteger(String key, int value) {
        }

        public int getInteger(String key) {
            return 0;
        }

        public String getString(String key) {
            return "video/avc";
        }
    };

    /** Three samples "ab", "cd", "ef", 40 ms apart, on track 0. */
    static class FakeExtractor implements Extractor {
        String[] samples = {"ab", "cd", "ef"};
        int pos;

        public MediaFormatWrapper getTrackFormat(int place) { return FORMAT; }
        public int getTrackCount() { return 1; }
        public void selectTrack(int index) { }
        /**
         * -1 once past the last sample tells the reader the stream has ended.
         */
        public int getSampleTrackIndex() { return pos < samples.length ? 0 : -1; }
        public int readSampleData(ByteBuffer buffer) {
            byte[] b = samples[pos].getBytes();
            // Absolute puts leave the buffer's position at 0.
            for (int i = 0; i < b.length; i++) buffer.put(i, b[i]);
            return b.length;
        }
        /**
         * 40000 µs steps: 0, 40000 and 80000 for the three samples.
         */
        public long getSampleTime() { return pos * 40000L; }
        public int getSampleFlags() { return 0; }
        /**
         * Returns false when it moves past the third sample.
         */
        public boolean advance() { return ++pos < samples.length; }
        public void release() { }
    }

    /** "Decodes" by upper-casing. getInputBuffers are the buffers BufferedDecoder fills and
     *  getOutputBuffers the ones it reads the results from. */
    static class FakeCodec implements CodecAdapter {
        /**
         * Two 8-byte input slots; each 2-byte sample fits.
         */
        ByteBuffer[] filled = {ByteBuffer.allocate(8), ByteBuffer.allocate(8)};
        /**
         * Each queued input gets its own output slot; the three samples use slots 0 to 2.
         */
        ByteBuffer[] decoded = new ByteBuffer[8];
        /**
         * Indexes of free input slots; dequeueInputBuffer answers -1 when both are taken.
         */
        LinkedList<Integer> free = new LinkedList<Integer>(Arrays.asList(0, 1));
        LinkedList<Integer> readyIndexes = new LinkedList<Integer>();
        LinkedList<BufferInfo> ready = new LinkedList<BufferInfo>();
        int outputs;
        boolean formatSent;

        public int dequeueInputBuffer(long timeoutUs) { return free.isEmpty() ? -1 : free.poll(); }
        /**
         * Decodes synchronously: the upper-cased bytes go to a new output slot, their info is
         * queued, and the input slot is freed at once.
         */
        public void queueInputBuffer(int index, int offset, int size, long time, int flags) {
            int out = outputs++;
            decoded[out] = ByteBuffer.allocate(8);
            for (int i = 0; i < size; i++) decoded[out].put(i, (byte) Character.toUpperCase(filled[index].get(i)));
            BufferInfo info = new BufferInfo();
            info.size = size;
            info.presentationTimeUs = time;
            info.flags = flags;
            readyIndexes.add(out);
            ready.add(info);
            free.add(index);
        }
        public int dequeueOutputBuffer(BufferInfo info, long timeoutUs) {
            // The first call answers -2 before any output is given; later calls answer -1 while
            // nothing is ready.
            if (!formatSent) { formatSent = true; return -2; }
            if (ready.isEmpty()) return -1;
            BufferInfo r = ready.poll();
            info.size = r.size;
            info.presentationTimeUs = r.presentationTimeUs;
            info.flags = r.flags;
            // Output indexes and infos are both FIFO, so each index is paired with its own info.
            return readyIndexes.poll();
        }
        public ByteBuffer[] getOutputBuffers() { return decoded; }
        public ByteBuffer[] getInputBuffers() { return filled; }
        public MediaFormatWrapper getOutputFormat() { return FORMAT; }
        public void flush() { }
        public void configure(MediaFormatWrapper format, MediaTrack track, int flags) { }
        public void setSkipFrame(int index, boolean render) { }
        public void signalEndOfInput() { }
        public void release() { }
        public void start() { }
        public void stop() { }
        public SurfaceHandle getInputSurface() { return null; }
        public SurfaceHandle createInputSurface(CodecConfig config) { return null; }
    }

    static class FakeMuxer implements Muxer {
        List<String> written = new ArrayList<String>();
        List<MediaFormatWrapper> tracks = new ArrayList<MediaFormatWrapper>();
        boolean stopped;

        public void start() { }
        public void stop() { stopped = true; }
        /**
         * The index is the position in the list, so the first track is 0, matching the "0:"
         * prefixes.
         */
        public int addTrack(MediaFormatWrapper format) { tracks.add(format); return tracks.size() - 1; }
        public void writeSampleData(int track, ByteBuffer data, CodecAdapter.BufferInfo info) {
            byte[] b = new byte[info.size];
            for (int i = 0; i < b.length; i++) b[i] = data.get(i);
            // For example "0:AB@0" for the first sample.
            written.add(track + ":" + new String(b) + "@" + info.presentationTimeUs);
        }
        public void release() { }
    }

    @Test
    public void samplesAreDecodedAndMuxedInOrderUntilEndOfStream() throws Exception {
        final FakeMuxer muxer = new FakeMuxer();
        final CountDownLatch finished = new CountDownLatch(1);
        // Array so that the anonymous host can store the error.
        final Exception[] error = {null};
        TaskHost host = new TaskHost() {
            public void onError(Exception e) { error[0] = e; }
            public void onFlush() { }
            public void onFinished() { finished.countDown(); }
            public void onFinish() { }
        };
        MediaFactory factory = new MediaFactory() {
            public OutputSink createMuxer(String path, TaskHost h, MuxerOptions options) { return new OutputSink(muxer); }
            public MediaFormatWrapper createVideoFormat(String mime, int width, int height) { return null; }
            public WriterTrack createWriterTrack() { return null; }
        };
        final EventRouter router = new EventRouter();
        router.outputs.add(new TrackEntry(new FakeExtractor()));
        // The iterator is advanced onto the only entry so currentOutput is set before the pipeline
        // runs.
        router.outputIterator = router.outputs.iterator();
        router.currentOutput = router.outputIterator.next();

        // configure is overridden so the pipeline reads from the router and decodes with the fake
        // codec.
        TranscodeTask task = new TranscodeTask(factory, host) {
            public void configure() {
                pipeline.setSource(router);
                renderer = new PassthroughOutput(new FakeCodec());
            }
        };
        task.createMuxer("out.mp4");
        task.startPipeline();
        // Fails if onFinished is not called within five seconds.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        task.stopPipeline();

        assertNull(error[0]);
        // Each sample is upper-cased and keeps its time: "ab"@0, "cd"@40000, "ef"@80000.
        assertEquals(Arrays.asList("0:AB@0", "0:CD@40000", "0:EF@80000"), muxer.written);
        assertEquals(Arrays.asList(FORMAT), muxer.tracks);
        assertTrue(muxer.stopped);
        // The task's executor must be shut down and finished after stopPipeline.
        assertTrue(task.executor.isTerminated());
    }
}
