package media.pipeline;

/**
 * A task a PipelineNode is handed; declares nothing of its own.
 */
public interface EventHandler {
}
