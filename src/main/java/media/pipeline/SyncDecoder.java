/*
 * Reuses BufferedDecoder's buffer bookkeeping but reports its own captured format. getOutputFormat
 * returns the copy taken when dequeueOutputBuffer sees index -2, and stop also flushes output
 * after the base stop.
 */
package media.pipeline;

public class SyncDecoder extends BufferedDecoder {

    public SyncDecoder(CodecAdapter codec) {
        super(codec);
    }

    @Override
    public int dequeueOutputBuffer() {
        CodecAdapter.BufferInfo info = new CodecAdapter.BufferInfo();

        int index = codec.dequeueOutputBuffer(info, timeoutUs);
        // -1: no output buffer available yet
        if (state == StreamState.Draining &&
                index == -1) {
            state = StreamState.Drained;
        }

        // -2: output format changed
        if (index != -1 && index != -2) {
            readyIndexes.add(index);
            bufferInfos.add(info);
        }

        // Determine if we need to notify on this buffer.
        if (index >= 0 && !info.isEndOfStream())
            notifyHasData();

        // The format is stored before the event is queued, so a handler calling getOutputFormat
        // already sees the new format.
        if (index == -2) {
            outputFormat = codec.getOutputFormat();
            announceFormatChange();
        }

        return index;
    }

    @Override
    public void stop() {
        super.stop();
        flushOutput();
    }

    private void announceFormatChange() {
        getEvents().add(EventType.OutputFormatChanged, 0);
    }

    @Override
    public MediaFormatWrapper getOutputFormat() {
        return outputFormat;
    }
}
