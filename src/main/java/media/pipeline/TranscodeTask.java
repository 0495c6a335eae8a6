/*
 * startPipeline builds a PipelineController over a new TaskContext and creates a single-thread
 * executor. releaseResources then calls the subclass configure and passes the encoder, renderer,
 * track writer and output to the controller's release methods, and the pipeline then runs on the
 * worker thread. The worker starts the pipeline, reports a flush, executes the session and reports
 * completion, always stops the pipeline, and then parks until interrupted. stopPipeline shuts the
 * controller down, reports finish, interrupts the worker and waits up to ten seconds. Every caught
 * error goes to the host's onError.
 */
package media.pipeline;

import media.domain.TaskHost;
import media.domain.VideoFormat;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Base class for a transcoding task that manages pipeline threads.
 *
 * The responsibility of a subclass is to implement <code>configure()</code>.
 */
public abstract class TranscodeTask {
    public final MediaFactory factory;
    public final TaskHost context;
    public ExecutorService executor;
    public boolean running;
    public PipelineController pipeline;
    public OutputSink output;
    public PassthroughOutput renderer;
    public WriterTrack trackWriter;
    public Encoder encoder;

    /**
     * Creates transcoding task
     *
     * @param factory the factory for creating the dependencies of the task
     * @param context the context of the task
     */
    public TranscodeTask(final MediaFactory factory, final TaskHost context) {
        this.factory = factory;
        this.context = context;
    }

    /**
     * Needs pipeline to exist already, which startPipeline ensures. output is passed even if null,
     * while the other three are passed only when configure left them non-null.
     */
    public void releaseResources() {
        configure();
        if (encoder != null)
            pipeline.releaseEncoder(encoder);
        if (renderer != null)
            pipeline.releaseRenderer(renderer);
        if (trackWriter != null)
            pipeline.releaseTrackWriter(trackWriter);
        pipeline.releaseOutput(output);
    }

    public abstract void configure();

    /**
     * The writer is created once and reused on later calls. Each call copies the MIME type,
     * resolution, bit rate, frame rate and I-frame interval from the given format.
     */
    public void configureTrack(VideoFormat vf) {
        if (trackWriter == null)
            trackWriter = factory.createWriterTrack();

        trackWriter.setFormat(factory.createVideoFormat(vf.getVideoMimeType(), vf.getResolution().height(), vf.getResolution().width()));
        trackWriter.setBitRate(vf.getBitRate());
        trackWriter.setFrameRate(vf.getFrameRate());
        trackWriter.setIFrameInterval(vf.getIFrameInterval());
    }

    public void createMuxer(String targetPath) throws IOException {
        output = factory.createMuxer(targetPath, context, new MuxerOptions());
    }

    /**
     * Starts background pumping.
     */
    public void startPipeline() {
        // The same session object goes to the controller and is later executed on the worker
        // thread.
        TaskContext session = new TaskContext(context);
        pipeline = new PipelineController(session);

        executor = Executors.newSingleThreadExecutor();
        releaseResources();

        runPipeline(session);
        // running turns true only after the job is submitted, so a stopPipeline call made before
        // this point returns without doing anything.
        running = true;
    }

    public void runPipeline(final TaskContext session) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A failure in start, flush or execute skips the completion report, but
                // pipeline.stop still runs. The thread then waits in waitOnTask, so the executor's
                // single thread stays busy until it is interrupted.
                try {
                    pipeline.start();
                    flushOutputs();

                    session.execute();
                    finishTask(TranscodeTask.this);
                } catch (Exception e) {
                    onError(e);
                } finally {
                    try {
                        pipeline.stop();
                    } catch (Exception e) {
                        onError(e);
                    }
                    waitOnTask(TranscodeTask.this);
                }
            }
        });
    }

    public static void finishTask(TranscodeTask task) {
        task.notifyFinished();
    }

    public static void waitOnTask(TranscodeTask task) {
        task.waitUntilInterrupted();
    }

    public final void notifyFinished() {
        context.onFinished();
    }

    public final void waitUntilInterrupted() {
        // Checks the interrupt flag every 5 ms, and the loop ends only once that flag is set.
        while (!Thread.currentThread().isInterrupted()) {
            // Wait until interrupted
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                // Sleep's InterruptedException cleared the flag the loop tests: set it again.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Stops background pumping threads.
     */
    public void stopPipeline() {
        if (!running)
            return;
        try {
            pipeline.shutdown();
            finish();
            // shutdownNow interrupts the worker, which is what ends waitUntilInterrupted;
            // awaitTermination then gives it up to 10 seconds to exit.
            executor.shutdownNow();
            executor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            onError(e);
        }
        // Clearing these makes a later configureTrack build a new writer; encoder and output keep
        // their values.
        renderer = null;
        trackWriter = null;
        running = false;
    }

    public void onError(Exception e) {
        context.onError(e);
    }

    public void flushOutputs() {
        context.onFlush();
    }

    public void finish() {
        context.onFinish();
    }
}
