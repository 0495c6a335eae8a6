/*
 * Each constant carries a lowercase label that toString returns, and that label is matched against
 * MIME type prefixes.
 */
package media.pipeline;

/**
 * Type of a media track.
 */
public enum TrackType {
    VIDEO("video"),
    AUDIO("audio");

    public final String _label;

    @Override
    public String toString() {
        return _label;
    }

    TrackType(String label) {
        _label = label;
    }
}
