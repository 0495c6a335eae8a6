package e6;

import app.download.DownloadResponse;

/**
 * The obfuscated build's error of a failed download, holding the engine's DownloadResponse.
 */
public class a_2 {

    public final DownloadResponse response;

    public a_2(DownloadResponse response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "Error{httpCode=" + response.httpCode + ", message=" + response.getMessage() + "}";
    }
}
