package media.pipeline;

import com.intel.inde.mp.domain.Pair;
import media.domain.TaskHost;

import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * The parts of one run and the loop that moves frames from the source through each stage, in the
 * order they were handed over, to the output. A stage gets a frame only when it has asked for one
 * with NeedData; each HasData or EndOfFile of the part before it moves one frame.
 */
public class TaskContext {
    public final TaskHost host;
    public Source source;
    public LinkedList<BufferedDecoder> stages = new LinkedList<BufferedDecoder>();
    public OutputSink output;
    public volatile boolean stopped;

    public TaskContext(TaskHost host) {
        this.host = host;
    }

    /**
     * Runs until the output has taken the end of stream or stop is called.
     */
    public void execute() {
        while (!stopped && !output.finished) {
            source.pump();
            BufferedDecoder previous = null;
            for (BufferedDecoder stage : stages) {
                stage.pump();
                passFrame(previous, stage);
                previous = stage;
            }
            writeFrame(previous);
        }
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Moves one frame into the stage from the part before it (the source when null).
     */
    public final void passFrame(BufferedDecoder previous, BufferedDecoder stage) {
        EventQueue events = previous == null ? source.getEvents() : previous.getEvents();
        Pair<EventType, Integer> event = events.peek();
        // Format changes are read by the output when it writes.
        if (event != null && event.a == EventType.OutputFormatChanged)
            events.first();
        Pair<EventType, Integer> request = stage.getEventQueue().peek();
        // A stage that has had its end of stream takes nothing more.
        if (event == null || event.a == EventType.OutputFormatChanged || request == null ||
                request.a != EventType.NeedData || stage.state != StreamState.Normal)
            return;
        events.first();
        stage.getEventQueue().first();
        OutputFrame input = stage.pollInput();
        if (input == null)
            return;
        if (previous == null) {
            if (event.a == EventType.EndOfFile)
                input.update(input.getBuffer(), 0, 0, input.getBufferIndex(), 4, input.getTrackIndex());
            else
                source.onSampleWritten(input);
        } else {
            OutputFrame frame = previous.nextFrame();
            int size = frame.getSize();
            if (size > 0) {
                ByteBuffer data = frame.getBuffer().duplicate();
                data.clear();
                data.limit(size);
                input.getBuffer().clear();
                input.getBuffer().put(data);
                previous.dropFrames(frame.getBufferIndex());
            }
            input.update(input.getBuffer(), size, frame.getTimestamp(), input.getBufferIndex(), frame.getFlags(), frame.getTrackIndex());
        }
        stage.onFrameProcessed(input);
    }

    /**
     * Hands the last stage's next frame to the output.
     */
    public final void writeFrame(BufferedDecoder last) {
        Pair<EventType, Integer> event = last.getEvents().first();
        if (event == null || event.a == EventType.OutputFormatChanged)
            return;
        OutputFrame frame = last.nextFrame();
        if (frame.getSize() > 0) {
            output.write(frame, last.getOutputFormat());
            last.dropFrames(frame.getBufferIndex());
        }
        output.finished = frame.equals(OutputFrame.endOfStream());
    }
}
