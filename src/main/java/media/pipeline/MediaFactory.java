/*
 * Declares how a run builds its muxer output, a video format for a MIME type and size, and the
 * track encoder.
 */
package media.pipeline;

import media.domain.TaskHost;

import java.io.IOException;

/**
 * Creates the parts a TranscodeTask needs.
 */
public interface MediaFactory {
    OutputSink createMuxer(String targetPath, TaskHost host, MuxerOptions options) throws IOException;

    MediaFormatWrapper createVideoFormat(String mimeType, int width, int height);

    WriterTrack createWriterTrack();
}
