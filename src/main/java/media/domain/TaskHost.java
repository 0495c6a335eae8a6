package media.domain;

/**
 * Told by a TranscodeTask how its run goes.
 */
public interface TaskHost {
    void onError(Exception e);

    /**
     * The pipeline has started and frames are about to move.
     */
    void onFlush();

    /**
     * Every frame has reached the output.
     */
    void onFinished();

    /**
     * The task has been stopped.
     */
    void onFinish();
}
