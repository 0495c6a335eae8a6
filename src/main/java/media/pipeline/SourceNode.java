/*
 * Adds no members to Source and only gives that contract a separate type.
 */
package media.pipeline;

public interface SourceNode extends Source {
}
