package media.pipeline;

import java.io.IOException;

/**
 * Takes the parts of a TranscodeTask into its TaskContext, then starts and stops them.
 */
public class PipelineController {
    public final TaskContext session;

    public PipelineController(TaskContext session) {
        this.session = session;
    }

    public void setSource(Source source) {
        session.source = source;
    }

    public void releaseEncoder(Encoder encoder) {
        session.stages.add(encoder);
    }

    public void releaseRenderer(PassthroughOutput renderer) {
        session.stages.add(renderer);
    }

    public void releaseTrackWriter(WriterTrack trackWriter) {
        session.stages.add(trackWriter);
    }

    public void releaseOutput(OutputSink output) {
        session.output = output;
    }

    public void start() {
        for (BufferedDecoder stage : session.stages)
            stage.start();
        session.source.start();
    }

    /**
     * Stops every part and frees its extractor, codec or muxer.
     */
    public void stop() throws IOException {
        session.source.stop();
        session.source.close();
        for (BufferedDecoder stage : session.stages) {
            stage.stop();
            stage.close();
        }
        session.output.close();
    }

    /**
     * Ends the run loop; called from another thread.
     */
    public void shutdown() {
        session.stop();
    }
}
