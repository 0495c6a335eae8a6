package media.pipeline;

/**
 * State of a stage: Draining once the end of its input is queued, Drained when the codec has no
 * more output.
 */
public enum StreamState {
    Normal,
    Paused,
    Draining,
    Drained
}
