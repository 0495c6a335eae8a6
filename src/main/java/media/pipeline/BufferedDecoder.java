package media.pipeline;

import com.intel.inde.mp.domain.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

/**
 * Decoder stage over a codec adapter. Output indexes from the codec wait in readyIndexes, each
 * with a matching BufferInfo. Input indexes wait in inputIndexes until a subscriber fills them.
 */
public abstract class BufferedDecoder extends StreamBase {
    public final CodecAdapter codec;
    public int outputIndex;
    public int timeoutUs = 10;
    public int pendingCount;
    /**
     * readyIndexes and bufferInfos are always added to and polled together, so entries at the same
     * position belong to each other. Touching one without the other shifts every later pairing.
     */
    public Queue<Integer> readyIndexes = new LinkedList<Integer>();
    public Queue<Integer> inputIndexes = new LinkedList<Integer>();
    public Queue<CodecAdapter.BufferInfo> bufferInfos = new LinkedList<CodecAdapter.BufferInfo>();
    public MediaFormatWrapper outputFormat = null;
    public ByteBuffer[] outputBuffers = null;
    public HashMap<Integer, OutputFrame> frames = new HashMap<Integer, OutputFrame>();

    public BufferedDecoder(CodecAdapter codec) {
        this.codec = codec;
    }

    /**
     * Polls the codec once, waiting at most timeoutUs. -1 and -2 are never queued, but every other
     * index is, including -3, which is why nextFrame skips special indexes.
     */
    public int dequeueOutputBuffer() {
        CodecAdapter.BufferInfo info = new CodecAdapter.BufferInfo();

        int index = codec.dequeueOutputBuffer(info, timeoutUs);
        // -1: no output buffer available yet
        if (state == StreamState.Draining &&
                index == -1)
            state = StreamState.Drained;

        // -2: output format changed
        if (index != -1 && index != -2) {
            readyIndexes.add(index);
            bufferInfos.add(info);
        }

        // Determine if we need to notify on this buffer.
        if (index >= 0 && !info.isEndOfStream())
            notifyHasData();

        if (index == -2) {
            outputFormat = codec.getOutputFormat();
            notifyFormatChanged();
        }

        return index;
    }

    @Override
    public void drain(int outputIndex) {
        super.drain(outputIndex);
        // Queues EndOfFile for track 0 after the base drain has run.
        getEvents().add(EventType.EndOfFile, 0);
    }

    @Override
    public void pump() {
        // Don't schedule processing if there was EOS.
        if (state != StreamState.Normal)
            return;

        // Get an output buffer if available.
        drainOutput();
        // Ask subscriber for input.
        feedInput();
    }

    @Override
    public void feedInput() {
        // Don't check more buffers if we finished enqueuing.
        if (state == StreamState.Draining || state == StreamState.Drained)
            return;

        int inputIndex = codec.dequeueInputBuffer(timeoutUs);
        if (inputIndex >= 0) {
            // Buffers will be provided to subscriber.
            inputIndexes.add(inputIndex);

            // Ask subscriber to feed buffers.
            super.feedInput();
        } else if (inputIndexes.size() > 0) {
            // We can't retrieve more buffers until subscriber gives them back,
            // so suggest her to call the method.
            Pair<EventType, Integer> p = getEventQueue().peek();
            // Asks again only when the head of the queue is not already NeedData, so repeated
            // calls while input is held add no duplicate requests.
            if (p == null || p.a != EventType.NeedData)
                super.feedInput();
        }
    }

    public OutputFrame pollInput() {
        // No more frames to push if draining.
        if (state == StreamState.Draining || state == StreamState.Drained)
            return OutputFrame.endOfStream();

        if (inputIndexes.size() == 0)
            return null;

        int bufferIndex = inputIndexes.poll();
        return new OutputFrame(codec.getInputBuffers()[bufferIndex], 0, 0, bufferIndex, 0, 0);
    }

    @Override
    public OutputFrame nextFrame() {
        // This will ask subscriber to put more buffers if possible.
        feedInput();

        // Get next output buffer index.
        Integer bufferIndex = readyIndexes.poll();
        CodecAdapter.BufferInfo info = bufferInfos.poll();
        // When draining with nothing queued, one more codec poll decides the outcome: any negative
        // index ends the stream.
        if ((state == StreamState.Draining || state == StreamState.Drained) &&
                bufferIndex == null) {
            // Determine if no more buffers left.
            int outputIndex = dequeueOutputBuffer();
            if (outputIndex < 0)
                return OutputFrame.endOfStream();
            bufferIndex = readyIndexes.poll();
            info = bufferInfos.poll();
        }

        if (bufferIndex == null)
            return OutputFrame.empty();

        // Skip special indexes while other buffers are ready.
        while (isSpecialIndex(bufferIndex) && readyIndexes.size() > 0) {
            bufferIndex = readyIndexes.poll();
            info = bufferInfos.poll();
        }

        ByteBuffer buffer = codec.getOutputBuffers()[bufferIndex];
        OutputFrame frame;

        // One OutputFrame is cached per buffer index and updated in place, so a caller holding an
        // earlier frame sees it change.
        if (!frames.containsKey(bufferIndex)) {
            frame = new OutputFrame(buffer, info.size,
                    info.presentationTimeUs, bufferIndex, info.flags, outputIndex);
            frames.put(bufferIndex, frame);
            Logger.getLogger("AMP").info("New frame allocated for buffer " + bufferIndex);
        } else {
            frame = frames.get(bufferIndex);
            frame.update(buffer, info.size,
                    info.presentationTimeUs, bufferIndex, info.flags, outputIndex);
        }

        // Polls the codec again so the next call can find a ready index.
        drainOutput();
        return frame;
    }

    @Override
    public void start() {
        codec.start();
        // The output buffer array is fetched only after the codec has started.
        outputBuffers = codec.getOutputBuffers();
        setState(StreamState.Normal);
    }

    @Override
    public void stop() {
        setState(StreamState.Paused);
        codec.stop();
    }

    @Override
    public void drainOutput() {
        dequeueOutputBuffer();
    }

    @Override
    public void setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
    }

    @Override
    public MediaFormatWrapper getOutputFormat() {
        return codec.getOutputFormat();
    }

    public void notifyHasData() {
        getEvents().add(EventType.HasData, 0);
    }

    public boolean isSpecialIndex(Integer bufferIndex) {
        // -1 is never queued, so it needs no test here.
        return bufferIndex == -3 || bufferIndex == -2;
    }

    public final void notifyFormatChanged() {
        getEvents().add(EventType.OutputFormatChanged, 0);
    }

    public void setOutputFormat(MediaFormatWrapper mediaFormat) {
        currentFormat = mediaFormat;
    }

    public void setTimeoutUs(int timeoutUs) {
        this.timeoutUs = timeoutUs;
    }

    @Override
    public void close() throws IOException {
        codec.release();
    }

    @Override
    public void dropFrames(int bufferIndex) {
        codec.setSkipFrame(bufferIndex, false);
    }

    @Override
    public SurfaceHandle getInputSurface() {
        return codec.getInputSurface();
    }
}
