/*
 * Carries the source url and the target directory and file name, as public final fields, into the
 * DownloadRequest that build creates from this builder.
 */
package app.download.request;

/**
 * Holds the url and the target dirPath/fileName until build.
 */
public class DownloadRequestBuilder {

    public final String url;
    public final String dirPath;
    public final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
