package media.pipeline;

/**
 * Events a node queues: HasData and EndOfFile on its output side, NeedData on its input side.
 */
public enum EventType {
    EndOfFile,
    HasData,
    NeedData,
    OutputFormatChanged
}
