package app.download;

import app.download.request.DownloadRequestBuilder;

/**
 * The obfuscated build's name for DownloadManager; b is newRequest.
 */
public class g_2 extends DownloadManager {

    public static DownloadRequestBuilder b(String url, String dirPath, String fileName) {
        return newRequest(url, dirPath, fileName);
    }
}
