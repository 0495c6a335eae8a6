package media.pipeline;

/**
 * A pipeline node that processes data.
 */
public interface PipelineNode {
    /**
     * Gets the event queue of this node.
     * @return event queue of this node
     */
    EventQueue getEventQueue();

    /**
     * Pumps data.
     */
    void pump();

    /**
     * Handles the specified task.
     *
     * @param task task to handle
     */
    boolean handle(EventHandler task);
}
